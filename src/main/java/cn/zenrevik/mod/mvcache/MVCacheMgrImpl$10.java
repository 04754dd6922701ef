package cn.zenrevik.mod.mvcache;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IMVCacheObserver;

/**
 * progress is captured when the call is built, unlike $16 which reads it at delivery.
 */
class MVCacheMgrImpl$10 extends MessageManager.Caller<IMVCacheObserver> {
   final int progress;

   MVCacheMgrImpl$10(int progress) {
      this.progress = progress;
   }

   @Override
   public void call() {
      ob.onDownCacheFileProcess(this.progress);
   }
}
