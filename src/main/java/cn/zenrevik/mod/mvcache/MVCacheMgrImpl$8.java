/*
 * Reports a failed cache download with code 4; this caller holds no state.
 */
package cn.zenrevik.mod.mvcache;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IMVCacheObserver;

class MVCacheMgrImpl$8 extends MessageManager.Caller<IMVCacheObserver> {
   @Override
   public void call() {
      ob.onDownCacheFileFailed(4);
   }
}
