/*
 * Passes the manager's playerFile to the observer's onGetMVPlayerDownedFile.
 */
package cn.zenrevik.mod.mvcache;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IMVCacheObserver;

class MVCacheMgrImpl$1 extends MessageManager.Caller<IMVCacheObserver> {
   MVCacheMgrImpl mgr;

   @Override
   public void call() {
      // playerFile is read when call() runs, not when this caller is built.
      ob.onGetMVPlayerDownedFile(this.mgr.playerFile);
   }
}
