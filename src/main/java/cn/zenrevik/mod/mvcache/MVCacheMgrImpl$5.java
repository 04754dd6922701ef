/*
 * Downloads an MV cache file from byte 0 to a temp path on a worker thread, then moves it to the
 * final path. The IHttpNotify callbacks on this same object record the size, post progress only
 * when the whole percent changes and set ok. run reads ok after the download call to choose the
 * success or the failure notice.
 */
package cn.zenrevik.mod.mvcache;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.http.IHttpNotify;
import cn.zenrevik.service.downloader.DownCacheMgr;

/**
 * Downloads an MV cache file from the start on a worker thread, reporting start, progress and the
 * result.
 */
class MVCacheMgrImpl$5 implements Runnable, IHttpNotify {
   final MVCacheMgrImpl mgr;
   final String url;
   final String tempPath;
   final String filePath;
   private boolean ok;

   MVCacheMgrImpl$5(MVCacheMgrImpl mgr, String url, String tempPath, String filePath) {
      this.mgr = mgr;
      this.url = url;
      this.tempPath = tempPath;
      this.filePath = filePath;
   }

   @Override
   public void run() {
      // Read once, because cancelCache may null the manager's field meanwhile; this keeps the same
      // session for the cancel check below.
      HttpSession session = mgr.session;
      if (session == null) {
         return;
      }
      session.setSyncMode(true);
      mgr.post(new MVCacheMgrImpl$14(mgr));
      session.asyncDownload(url, 0, tempPath, this);
      // A cancelled session sends no notice and leaves the failure flags alone.
      if (session.isCancelled()) {
         return;
      }
      if (ok && DownCacheMgr.finishDownload(tempPath, filePath)) {
         mgr.post(new MVCacheMgrImpl$6(mgr, filePath));
      } else {
         mgr.downloading = false;
         mgr.downFailed = true;
         mgr.post(new MVCacheMgrImpl$7(mgr));
      }
   }

   @Override
   public void IHttpNotifyStart(HttpSession session, int total, HttpResult result) {
      if (total > 0) {
         DownCacheMgr.setRecordedSize(tempPath, total);
      }
   }

   @Override
   public void IHttpNotifyProgress(HttpSession session, int total, int current, byte[] data, int length) {
      if (total > 0) {
         // Long math avoids int overflow once current passes about 21 MB; for example 3,000,000 of
         // 12,000,000 bytes gives 25.
         int progress = (int) (current * 100L / total);
         if (progress != mgr.downloadProgress) {
            mgr.downloadProgress = progress;
            mgr.post(new MVCacheMgrImpl$16(mgr));
         }
      }
   }

   @Override
   public void IHttpNotifyFinish(HttpSession session, HttpResult result) {
      ok = true;
   }

   @Override
   public void IHttpNotifyFailed(HttpSession session, HttpResult result) {
      ok = false;
   }
}
