/*
 * Sends the manager's playerFile to onGetMVPlayerCacheFile with the flag true; the $3 caller sends
 * false.
 */
package cn.zenrevik.mod.mvcache;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IMVCacheObserver;

class MVCacheMgrImpl$2 extends MessageManager.Caller<IMVCacheObserver> {
   MVCacheMgrImpl mgr;

   @Override
   public void call() {
      ob.onGetMVPlayerCacheFile(this.mgr.playerFile, true);
   }
}
