/*
 * Delivers a resolved MV play URL to the observer, or reports failure when no URL came back.
 */
package cn.zenrevik.mod.mvcache;

import android.net.Uri;
import android.text.TextUtils;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IMVCacheObserver;

class MVCacheMgrImpl$4$3 extends MessageManager.Caller<IMVCacheObserver> {
   final MVCacheMgrImpl$4 owner;
   final String url;

   MVCacheMgrImpl$4$3(MVCacheMgrImpl$4 owner, String url) {
      this.owner = owner;
      this.url = url;
   }

   @Override
   public void call() {
      // Null and empty URLs both give failure code 1. Otherwise the string is parsed into a Uri
      // and sent with the manager's requestedMv, which is read at call time.
      if (TextUtils.isEmpty(this.url)) {
         ob.onGetMVPlayerUrlFailed(1);
      } else {
         ob.onGetMVPlayerUrl(Uri.parse(this.url), this.owner.mgr.requestedMv);
      }

   }
}
