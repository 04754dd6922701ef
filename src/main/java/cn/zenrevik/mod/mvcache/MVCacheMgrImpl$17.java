/*
 * Reports a failed cache download to the observer with the fixed code 4.
 */
package cn.zenrevik.mod.mvcache;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IMVCacheObserver;

class MVCacheMgrImpl$17 extends MessageManager.Caller<IMVCacheObserver> {
   final MVCacheMgrImpl mgr;

   MVCacheMgrImpl$17(MVCacheMgrImpl mgr) {
      this.mgr = mgr;
   }

   @Override
   public void call() {
      ob.onDownCacheFileFailed(4);
   }
}
