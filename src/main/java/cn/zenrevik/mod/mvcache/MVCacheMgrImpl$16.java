/*
 * Reports download progress to the observer, reading downloadProgress from the manager when call()
 * runs, so it carries the latest value.
 */
package cn.zenrevik.mod.mvcache;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IMVCacheObserver;

class MVCacheMgrImpl$16 extends MessageManager.Caller<IMVCacheObserver> {
   final MVCacheMgrImpl mgr;

   MVCacheMgrImpl$16(MVCacheMgrImpl mgr) {
      this.mgr = mgr;
   }

   @Override
   public void call() {
      ob.onDownCacheFileProcess(this.mgr.downloadProgress);
   }
}
