/*
 * Marks the manager's download as finished and successful, then hands the saved file path to the
 * observer.
 */
package cn.zenrevik.mod.mvcache;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IMVCacheObserver;

class MVCacheMgrImpl$6 extends MessageManager.Caller<IMVCacheObserver> {
   final MVCacheMgrImpl mgr;
   final String filePath;

   MVCacheMgrImpl$6(MVCacheMgrImpl mgr, String filePath) {
      this.mgr = mgr;
      this.filePath = filePath;
   }

   @Override
   public void call() {
      // The flags are set before the observer is notified, so code run from onDownCacheFileSuccess
      // sees the download as done and not failed.
      this.mgr.downloading = false;
      this.mgr.downloaded = true;
      this.mgr.downFailed = false;
      ob.onDownCacheFileSuccess(this.filePath);
   }
}
