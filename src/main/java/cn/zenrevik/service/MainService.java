/*
 * Android service that owns the shared play thread, PlayProxy and DownloadProxy, and exposes
 * download and audio-effect calls. The static setup builds these under the class lock only when
 * playProxy is null, so the first of getInstance, getPlayProxy or onCreate creates them. onDestroy
 * stops and releases PlayManager, quits the thread and clears the statics, so a later call
 * rebuilds everything.
 */
package cn.zenrevik.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.service.kwplayer.PlayManager;
import cn.zenrevik.service.remote.kwplayer.CarEffxParams;

/**
 * 播放服务：持有播放和下载的代理。各代理是进程内共享的，服务尚未被系统创建时第一次取用即建立
 */
public class MainService extends Service {

    private static MainService instance;
    private static PlayProxy playProxy;
    private static DownloadProxy downloadProxy;
    private static ThreadMessageHandler threadHandler;

    private static synchronized void setup() {
        if (playProxy != null) {
            return;
        }
        // The thread is created before PlayManager.init, which receives it, and before PlayProxy,
        // whose creation marks setup as done.
        threadHandler = new ThreadMessageHandler("PlayThread");
        downloadProxy = new DownloadProxy();
        PlayManager.getInstance().init(threadHandler);
        playProxy = new PlayProxy();
    }

    public static synchronized MainService getInstance() {
        if (instance == null) {
            instance = new MainService();
        }
        setup();
        return instance;
    }

    /**
     * Not synchronized itself, but it goes through the synchronized setup.
     */
    public static PlayProxy getPlayProxy() {
        setup();
        return playProxy;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (MainService.class) {
            // The system-created instance replaces one made by getInstance.
            instance = this;
        }
        setup();
        // 播放通知：服务以它进入前台，之后随播放刷新
        ModMgr.getNotificationMgr().startForegroundNotification(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky: if the process is killed, the system recreates the service.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; callers use the static accessors.
        return null;
    }

    @Override
    public void onDestroy() {
        synchronized (MainService.class) {
            if (playProxy != null) {
                PlayManager.getInstance().stop();
                PlayManager.getInstance().release();
                // The thread is quit only after the player has stopped, so no queued link fetch
                // runs against released state.
                threadHandler.quit();
                playProxy = null;
                downloadProxy = null;
                threadHandler = null;
            }
            // A service instance made by getInstance is not cleared by another instance's destroy.
            if (instance == this) {
                instance = null;
            }
        }
        super.onDestroy();
    }

    /**
     * 开始下载，返回任务号，用于 cancelDownload
     */
    public int startDownload(Music music, DownloadProxy.DownType type, DownloadProxy.Quality quality,
            DownloadDelegate delegate, Handler handler) {
        return downloadProxy.addTask(music, type, quality, delegate, handler);
    }

    public void cancelDownload(int id, boolean deleteFile) {
        downloadProxy.removeTask(id, deleteFile);
    }

    /**
     * 是否已有该歌曲的下载文件；Q_AUTO 表示任何音质都算
     */
    public boolean hasLocalFile(Music music, DownloadProxy.Quality quality) {
        if (DownloadProxy.findSongFile(music) == null) {
            return false;
        }
        // A file whose recorded quality is null is accepted. Otherwise it counts only when its
        // quality ordinal is at least the requested one; a null quality accepts any file.
        return quality == null || quality == DownloadProxy.Quality.Q_AUTO || music.downQuality == null
                || music.downQuality.ordinal() >= quality.ordinal();
    }

    public void setAudioEffect(int type) {
        PlayManager.getInstance().setAudioEffect(type);
    }

    public void setCarAudioEffect(int type, CarEffxParams params) {
        PlayManager.getInstance().setCarEffect(type, params);
    }
}
