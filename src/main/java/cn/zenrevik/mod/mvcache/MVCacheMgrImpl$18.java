/*
 * Forwards the static MVCacheMgrImpl.woProxyState, read at call time, to the observer's
 * onWoProxyChanged.
 */
package cn.zenrevik.mod.mvcache;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IMVCacheObserver;

final class MVCacheMgrImpl$18 extends MessageManager.Caller<IMVCacheObserver> {
   @Override
   public void call() {
      ob.onWoProxyChanged(MVCacheMgrImpl.woProxyState);
   }
}
