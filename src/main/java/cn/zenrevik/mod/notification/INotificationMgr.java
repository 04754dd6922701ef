/*
 * Contract for the notification module: callers pass a Service to run in the foreground, a
 * DownloadTask to start, cancel or fail a download notice, and a Music with an optional status to
 * show the play notice.
 */
package cn.zenrevik.mod.notification;

import android.app.Service;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.modulemgr.IModuleBase;

/**
 * 通知栏模块：播放通知（前台服务用同一条）、下载提示。init 时注册观察者，之后随播放、登录、收藏变化刷新
 */
public interface INotificationMgr extends IModuleBase {

    void startForegroundNotification(Service service);

    void onDownloadStart(DownloadTask downloadTask);

    /** status 为通知的滚动提示，可为 null */
    void showMusicNotification(Music music, String status);

    void registerObservers();

    void unregisterObservers();

    void cancelDownloadNotification(DownloadTask downloadTask);

    void cancelAll();

    void showDownloadFailed(DownloadTask task);
}
