/*
 * Reports a player-URL failure to the observer with code 1, the same code $4$2 uses.
 */
package cn.zenrevik.mod.mvcache;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IMVCacheObserver;

class MVCacheMgrImpl$4$4 extends MessageManager.Caller<IMVCacheObserver> {
   final MVCacheMgrImpl$4 owner;

   MVCacheMgrImpl$4$4(MVCacheMgrImpl$4 owner) {
      this.owner = owner;
   }

   @Override
   public void call() {
      ob.onGetMVPlayerUrlFailed(1);
   }
}
