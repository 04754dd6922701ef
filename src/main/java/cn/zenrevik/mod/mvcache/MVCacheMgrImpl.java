/*
 * Picks the file an MV plays from and keeps a cache of it. requestPlayer stops the previous
 * download and checks, in order, the download manager, a finished cache file and a partial .dat
 * file. Unless one of the first two matches, it fetches the URL on a worker ($4), which calls
 * startCache through MessageManager.post only if requestedMv is still the same object. startCache
 * either resumes a partial file through an async session ($9) or starts a fresh worker download
 * ($5), and the volatile download flags are written from those paths.
 */
package cn.zenrevik.mod.mvcache;

import android.net.Uri;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.SDCardUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.playcontrol.MVAntistealing;
import cn.zenrevik.service.downloader.DownCacheMgr;

import java.io.File;

/**
 * MV 的播放文件：已下载的直接用，否则取播放地址并边播边缓存到 DirUtils.MVCACHE。
 * 结果经 OBSERVER_MVCACHE 通知 IMVCacheObserver
 */
public class MVCacheMgrImpl {

    private static MVCacheMgrImpl instance;
    /** 免流代理的状态，0 为未开启 **/
    static int woProxyState = 0;

    /**
     * Path last handed to observers: a downloaded file, a finished cache file or a partial .dat
     * file.
     */
    String playerFile;
    /**
     * Compared by identity in $4, so a URL that arrives after another requestPlayer call does not
     * start caching.
     */
    Music requestedMv;
    MVAntistealing.Quality quality = MVAntistealing.Quality.HIGH;
    /**
     * Volatile because the worker download in $5 writes these while other threads read them.
     */
    volatile boolean downloading;
    volatile boolean downloaded;
    volatile boolean downFailed;
    volatile int downloadProgress;
    HttpSession session;

    public static synchronized MVCacheMgrImpl getInstance() {
        if (instance == null) {
            instance = new MVCacheMgrImpl();
        }
        return instance;
    }

    void post(MessageManager.Caller<?> caller) {
        MessageManager.getInstance().postObservers(MessageID.OBSERVER_MVCACHE, caller);
    }

    String cachePath(Music mv, MVAntistealing.Quality q) {
        // For musicId 123 at HIGH this ends in 123_MP4.mp4; the partial file adds .dat.
        return DirUtils.getDirectory(DirUtils.MVCACHE) + mv.musicId + "_" + q.getName() + ".mp4";
    }

    /**
     * 要播放一首 MV：已下载的文件、已缓存完的文件直接给出；否则向音乐服务取播放地址
     */
    public void requestPlayer(Music mv, MVAntistealing.Quality q) {
        if (mv == null || mv.musicId <= 0) {
            post(new MVCacheMgrImpl$12());
            return;
        }
        // Stops the earlier MV's download and clears downloading, so startCache for the new MV is
        // not blocked.
        cancelCache();
        requestedMv = mv;
        quality = q == null ? MVAntistealing.Quality.HIGH : q;
        // The quality name keys both lookups, so the LOW and HIGH copies of one MV are separate
        // files.
        Uri downed = ModMgr.getMVDownloadMgr().getLocalUri(mv, quality.getName());
        if (downed != null) {
            playerFile = downed.getPath();
            MVCacheMgrImpl$1 c = new MVCacheMgrImpl$1();
            c.mgr = this;
            post(c);
            return;
        }
        String cache = cachePath(mv, quality);
        if (KwFileUtils.isExist(cache)) {
            playerFile = cache;
            MVCacheMgrImpl$2 c = new MVCacheMgrImpl$2();
            c.mgr = this;
            post(c);
            return;
        }
        if (DownCacheMgr.getCacheFile(cache + ".dat") != null) {
            // 有上次没缓存完的部分，告诉观察者后接着取地址续传
            playerFile = cache + ".dat";
            MVCacheMgrImpl$3 c = new MVCacheMgrImpl$3();
            c.mgr = this;
            post(c);
        }
        MVCacheMgrImpl$4 task = new MVCacheMgrImpl$4();
        task.mgr = this;
        task.mv = mv;
        task.quality = quality;
        KwThreadPool.runThread(KwThreadPool.JobType.NET, task);
    }

    /**
     * 把播放地址的内容缓存到本地；已有部分时续传
     */
    public void startCache(String url) {
        // Calls made while a download runs are ignored rather than starting a second session.
        if (requestedMv == null || downloading) {
            return;
        }
        if (!SDCardUtils.isAvaliable()) {
            post(new MVCacheMgrImpl$8());
            return;
        }
        String path = cachePath(requestedMv, quality);
        if (KwFileUtils.isExist(path)) {
            post(new MVCacheMgrImpl$11());
            post(new MVCacheMgrImpl$6(this, path));
            return;
        }
        downloading = true;
        downloaded = false;
        downFailed = false;
        downloadProgress = 0;
        session = new HttpSession(15000L);
        String temp = path + ".dat";
        File old = DownCacheMgr.getCacheFile(temp);
        // A missing or empty .dat file starts from byte 0 in $5; a non-empty one resumes at its
        // length through $9 on this new session.
        if (old != null && old.length() > 0) {
            MVCacheMgrImpl$9 notify = new MVCacheMgrImpl$9();
            notify.mgr = this;
            notify.tempPath = temp;
            notify.filePath = path;
            notify.localSize = (int) old.length();
            session.asyncDownload(url, notify.localSize, temp, notify);
        } else {
            MVCacheMgrImpl$5 task = new MVCacheMgrImpl$5(this, url, temp, path);
            KwThreadPool.runThread(KwThreadPool.JobType.NET, task);
        }
    }

    /**
     * 停止缓存，已缓存的部分留着续传
     */
    public void cancelCache() {
        // Nulling the field leaves $5 with its own reference, so it sees isCancelled and exits
        // quietly; downFailed and progress keep their values.
        if (session != null) {
            session.cancel();
            session = null;
        }
        downloading = false;
    }

    /**
     * 上次缓存完的 MV 文件仍在时通知观察者
     */
    public void loadOldCache(Music mv, MVAntistealing.Quality q) {
        if (mv != null && KwFileUtils.isExist(cachePath(mv, q))) {
            post(new MVCacheMgrImpl$15(this, mv.musicId));
        }
    }

    public static void setWoProxyState(int state) {
        // Setting the same state again posts nothing.
        if (woProxyState != state) {
            woProxyState = state;
            MessageManager.getInstance().postObservers(MessageID.OBSERVER_MVCACHE, new MVCacheMgrImpl$18());
        }
    }
}
