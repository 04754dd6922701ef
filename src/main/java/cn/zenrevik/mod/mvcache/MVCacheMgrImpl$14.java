/*
 * Tells the observer that a cache-file download has started, keeping a reference to the manager
 * that created it.
 */
package cn.zenrevik.mod.mvcache;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IMVCacheObserver;

class MVCacheMgrImpl$14 extends MessageManager.Caller<IMVCacheObserver> {
   final MVCacheMgrImpl mgr;

   MVCacheMgrImpl$14(MVCacheMgrImpl mgr) {
      this.mgr = mgr;
   }

   @Override
   public void call() {
      ob.onDownCacheFileStart();
   }
}
