/*
 * Singleton that resolves an MV id and quality to a playable Uri. requestUrl runs the link request
 * on the NET thread pool, then postNow hands the outcome to the listener on the message thread. A
 * null link or an empty URL gives onFail; otherwise the host is resolved before Uri.parse.
 */
package cn.zenrevik.mod.playcontrol;

import android.net.Uri;
import android.text.TextUtils;

import cn.zenrevik.base.util.HostNameResolver;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.service.DownloadProxy;

/**
 * 向音乐服务取 MV 的播放地址，结果在主线程回调
 */
public final class MVAntistealing {

    /** MV 音质，getName 为请求和下载用的名称 **/
    public enum Quality {
        /**
         * These names also build MVCacheMgrImpl cache file names, so changing them leaves existing
         * cache files unmatched.
         */
        LOW("MP4L"), HIGH("MP4");

        private final String name;

        Quality(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * Any value other than LOW maps to the high MV quality.
         */
        DownloadProxy.Quality toDownloadQuality() {
            return this == LOW ? DownloadProxy.Quality.Q_MV_LOW : DownloadProxy.Quality.Q_MV_HIGH;
        }
    }

    public interface Listener {
        void onFail();

        void onGet(Uri uri);
    }

    private static final MVAntistealing instance = new MVAntistealing();

    private MVAntistealing() {
    }

    public static MVAntistealing getInstance() {
        return instance;
    }

    public void requestUrl(final Listener listener, final Quality quality, final long rid) {
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
            @Override
            public void run() {
                DownloadProxy.Link link = DownloadProxy.requestMvLink(rid, quality.toDownloadQuality());
                // A null link becomes a null url, so the empty check below covers both cases.
                final String url = link == null ? null : link.url;
                MessageManager.getInstance().postNow(new MessageManager.Runner() {
                    @Override
                    public void call() {
                        if (TextUtils.isEmpty(url)) {
                            listener.onFail();
                        } else {
                            listener.onGet(Uri.parse(HostNameResolver.resovleURL(url)));
                        }
                    }
                });
            }
        });
    }
}
