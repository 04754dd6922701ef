package cn.zenrevik.mod.mvcache;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IMVCacheObserver;

/**
 * Reports an MV player URL failure with code 2: there is no MV to request.
 */
class MVCacheMgrImpl$12 extends MessageManager.Caller<IMVCacheObserver> {
   @Override
   public void call() {
      ob.onGetMVPlayerUrlFailed(2);
   }
}
