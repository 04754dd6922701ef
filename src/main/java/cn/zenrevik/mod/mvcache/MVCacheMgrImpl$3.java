/*
 * Sends the manager's playerFile to onGetMVPlayerCacheFile with the flag false; the $2 caller
 * sends true.
 */
package cn.zenrevik.mod.mvcache;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IMVCacheObserver;

class MVCacheMgrImpl$3 extends MessageManager.Caller<IMVCacheObserver> {
   MVCacheMgrImpl mgr;

   @Override
   public void call() {
      ob.onGetMVPlayerCacheFile(this.mgr.playerFile, false);
   }
}
