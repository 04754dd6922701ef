/*
 * Turns resume offsets into an overall percent, then finishes or fails the cache on the shared
 * manager state.
 */
package cn.zenrevik.mod.mvcache;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.http.IHttpNotify;
import cn.zenrevik.service.downloader.DownCacheMgr;

/**
 * Resumes an MV cache file after localSize bytes; callbacks arrive on the main thread.
 */
class MVCacheMgrImpl$9 implements IHttpNotify {
   MVCacheMgrImpl mgr;
   String tempPath;
   String filePath;
   int localSize;
   private int base;
   private int total;

   @Override
   public void IHttpNotifyStart(HttpSession session, int length, HttpResult result) {
      // 206 means the server continued after the bytes already cached.
      base = result.code == 206 ? localSize : 0;
      // Example: localSize 4,000,000 and length 6,000,000 give total 10,000,000, and current
      // 1,000,000 then reports (4,000,000+1,000,000)*100/10,000,000 = 50. An unknown length leaves
      // total 0, which turns off progress.
      total = length > 0 ? base + length : 0;
      if (total > 0) {
         DownCacheMgr.setRecordedSize(tempPath, total);
      }
      mgr.post(new MVCacheMgrImpl$13());
   }

   @Override
   public void IHttpNotifyProgress(HttpSession session, int length, int current, byte[] data, int len) {
      if (total > 0) {
         int progress = (int) ((base + (long) current) * 100 / total);
         if (progress != mgr.downloadProgress) {
            mgr.downloadProgress = progress;
            mgr.post(new MVCacheMgrImpl$10(progress));
         }
      }
   }

   @Override
   public void IHttpNotifyFinish(HttpSession session, HttpResult result) {
      if (DownCacheMgr.finishDownload(tempPath, filePath)) {
         mgr.post(new MVCacheMgrImpl$9$2(this, filePath));
      } else {
         // A failed move goes through the same failure path, so observers get one failure notice.
         IHttpNotifyFailed(session, result);
      }
   }

   @Override
   public void IHttpNotifyFailed(HttpSession session, HttpResult result) {
      mgr.downloading = false;
      mgr.downFailed = true;
      mgr.post(new MVCacheMgrImpl$17(mgr));
   }
}
