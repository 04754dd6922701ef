/*
 * Tells the observer that a cache-file download has started; this caller holds no state.
 */
package cn.zenrevik.mod.mvcache;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IMVCacheObserver;

class MVCacheMgrImpl$11 extends MessageManager.Caller<IMVCacheObserver> {
   @Override
   public void call() {
      ob.onDownCacheFileStart();
   }
}
