package cn.zenrevik.mod.mvcache;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.HostNameResolver;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.mod.playcontrol.MVAntistealing;
import cn.zenrevik.service.DownloadProxy;

/**
 * Fetches the MV play URL on a worker thread and reports it; a good URL is then cached.
 */
class MVCacheMgrImpl$4 implements Runnable {
   MVCacheMgrImpl mgr;
   Music mv;
   MVAntistealing.Quality quality;

   @Override
   public void run() {
      try {
         if (!NetworkStateUtil.isAvaliable()) {
            mgr.post(new MVCacheMgrImpl$4$1(this));
            return;
         }
         DownloadProxy.Link link = DownloadProxy.requestMvLink(mv.musicId, quality == MVAntistealing.Quality.LOW
               ? DownloadProxy.Quality.Q_MV_LOW : DownloadProxy.Quality.Q_MV_HIGH);
         if (link == null) {
            mgr.post(new MVCacheMgrImpl$4$2(this));
            return;
         }
         String url = TextUtils.isEmpty(link.url) ? link.url : HostNameResolver.resovleURL(link.url);
         mgr.post(new MVCacheMgrImpl$4$3(this, url));
         // A newer request replaced this MV, so its file is not cached.
         MessageManager.getInstance().post(new MessageManager.Runner() {
            @Override
            public void call() {
               if (!TextUtils.isEmpty(url) && mgr.requestedMv == mv) {
                  mgr.startCache(url);
               }
            }
         });
      } catch (Exception e) {
         mgr.post(new MVCacheMgrImpl$4$4(this));
      }
   }
}
