/*
 * Tells the observer that an old cache entry was loaded, passing the cacheId fixed at construction
 * rather than reading any manager state when it runs.
 */
package cn.zenrevik.mod.mvcache;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IMVCacheObserver;

class MVCacheMgrImpl$15 extends MessageManager.Caller<IMVCacheObserver> {
   final MVCacheMgrImpl mgr;
   final long cacheId;

   MVCacheMgrImpl$15(MVCacheMgrImpl mgr, long cacheId) {
      this.mgr = mgr;
      this.cacheId = cacheId;
   }

   @Override
   public void call() {
      ob.onOldCacheLoaded(this.cacheId);
   }
}
