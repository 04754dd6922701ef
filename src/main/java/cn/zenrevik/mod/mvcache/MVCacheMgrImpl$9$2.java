/*
 * Marks the manager, reached through the owning $9 object, as done and successful, then passes the
 * file path to the observer.
 */
package cn.zenrevik.mod.mvcache;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IMVCacheObserver;

class MVCacheMgrImpl$9$2 extends MessageManager.Caller<IMVCacheObserver> {
   final MVCacheMgrImpl$9 owner;
   final String filePath;

   MVCacheMgrImpl$9$2(MVCacheMgrImpl$9 owner, String filePath) {
      this.owner = owner;
      this.filePath = filePath;
   }

   @Override
   public void call() {
      // The flags change before onDownCacheFileSuccess runs, so an observer querying the manager
      // there sees downloading false, downloaded true and downFailed false.
      this.owner.mgr.downloading = false;
      this.owner.mgr.downloaded = true;
      this.owner.mgr.downFailed = false;
      ob.onDownCacheFileSuccess(this.filePath);
   }
}
