/*
 * Keeps the status-bar music and download notifications in step with app-wide events. Every show
 * and cancel call is forwarded to one KwNotificationManager built in the constructor. init
 * registers three anonymous observers and this object with the MessageManager, and release removes
 * them again before cancelling all notifications. The callbacks react to playback changes, login
 * and logout, list updates and head-picture downloads. Most of them read the now-playing track
 * again from the play control and redisplay the notification with an optional status text.
 */
package cn.zenrevik.mod.notification;

import android.app.Service;
import android.graphics.Bitmap;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ILyricsObserver;
import cn.zenrevik.core.observers.IUserInfoMgrObserver;
import cn.zenrevik.core.observers.ext.ListObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.mod.lyric.ILyrics;
import cn.zenrevik.mod.lyric.LyricsDefine;
import cn.zenrevik.mod.notification.manager.KwNotificationManager;

import java.util.List;

/**
 * Implementing ILyricsObserver lets this object itself be registered for lyric events; only the
 * head-picture callback does anything.
 */
public class NotificationMgrImpl implements ILyricsObserver, INotificationMgr {
    /**
     * Holds all the notification state; every public display or cancel method here delegates to
     * this one instance.
     */
    private KwNotificationManager notificationManager = null;

    public NotificationMgrImpl() {
        notificationManager = new KwNotificationManager();
    }

    @Override
    public void init() {
        registerObservers();
    }

    // 退出时注销观察者并撤掉通知
    @Override
    public void release() {
        // Unregistering first means none of this object's callbacks can post a notification again
        // after cancelAll clears them.
        unregisterObservers();
        cancelAll();
    }

    @Override
    public void startForegroundNotification(Service service) {
        notificationManager.startForegroundNotification(service);
    }

    @Override
    public void onDownloadStart(DownloadTask downloadTask) {
        notificationManager.onDownloadStart(downloadTask);
    }

    @Override
    public void showMusicNotification(final Music music, String status) {
        notificationManager.showMusicNotification(music, status);
    }

    @Override
    public void registerObservers() {
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        // The lyrics channel takes this object directly, while the other channels take the
        // anonymous observer fields below.
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_LYRICS, this);
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_USERINFO, userInfoObserver);
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_LIST, listObserver);
    }

    @Override
    public void unregisterObservers() {
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_LYRICS, this);
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_USERINFO, userInfoObserver);
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_USERINFO, listObserver);
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_LIST, listObserver);
    }

    /**
     * Login and logout both redisplay the current track with a null status; the registration, SMS
     * and status-change callbacks are ignored.
     */
    private IUserInfoMgrObserver userInfoObserver = new IUserInfoMgrObserver() {

        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean is, String str, String cmds) {
            Music playingMusic = ModMgr.getPlayControl().getNowPlayingMusic();
            showMusicNotification(playingMusic, null);
        }

        @Override
        public void IUserInfoMgrObserver_OnReg(boolean is, String str, String cmds) {

        }

        @Override
        public void IUserInfoMgrObserver_OnSendRegSms(boolean is, String str, String cmds) {

        }

        @Override
        public void IUserInfoMgrObserver_OnUserStatusChange(boolean is, String cmds) {

        }

        @Override
        public void IUserInfoMgrObserver_OnLogout(boolean is, String cmds, int action) {
            Music playingMusic = ModMgr.getPlayControl().getNowPlayingMusic();
            showMusicNotification(playingMusic, null);
        }

    };

    private ListObserver listObserver = new ListObserver() {
        @Override
        public void IListObserver_initComplete() {

        }

        @Override
        public void IListObserver_loadComplete() {

        }

        @Override
        public void IListObserver_updateMusic(String tableName, List<Music> addList, List<Music> delList) {
            // refresh the notification when the favourites list changes
            if (tableName != null && tableName.equals("\u6211\u559c\u6b22\u542c")) {
                // Only updates to this one fixed table name cause a redraw, and a null name is
                // skipped. The added and removed lists are not inspected, because the redraw only
                // needs the current track.
                Music music = ModMgr.getPlayControl().getNowPlayingMusic();
                showMusicNotification(music, null);
            }

        }
    };
    /**
     * Reacts to player state changes. Play and ChangeCurList are left empty, so only pause,
     * continue, pre-start, real-play and ready-play events redraw the notification.
     */
    private PlayControlObserver playControlObserver = new PlayControlObserver() {
        @Override
        public void IPlayControlObserver_Play(Music music) {

        }

        @Override
        public void IPlayControlObserver_Pause() {
            // Pause and Continue take no track argument, so they ask the play control for the
            // current one.
            Music music = ModMgr.getPlayControl().getNowPlayingMusic();
            showMusicNotification(music, null);
        }

        @Override
        public void IPlayControlObserver_Continue() {
            Music music = ModMgr.getPlayControl().getNowPlayingMusic();
            showMusicNotification(music, null);
        }

        @Override
        public void IPlayControlObserver_PreSart(Music music, boolean isBufferShow) {
            // A fixed status text is shown only while buffering is displayed; otherwise null is
            // passed and the manager decides the text.
            String status = null;
            if (isBufferShow) {
                status = "\u6b63\u5728\u7f13\u51b2";
            }
            showMusicNotification(music, status);
        }

        @Override
        public void IPlayControlObserver_RealPlay(Music music) {
            // The callback's own music argument is ignored in favour of the play control's current
            // track, and nothing is shown when that is null. With artist "A" and name "B", the
            // status becomes "A-B".
            Music music1 = ModMgr.getPlayControl().getNowPlayingMusic();
            if (music1 != null) {
                String status = music1.artist + "-" + music1.name;
                showMusicNotification(music1, status);
            }
        }

        @Override
        public void IPlayControlObserver_ChangeCurList() {
        }

        @Override
        public void IPlayControlObserver_ReadyPlay(Music music) {
            // Unlike RealPlay, ReadyPlay displays the track it is handed.
            showMusicNotification(music, null);
        }

    };


    @Override
    public void ILyricObserver_Lyrics(final LyricsDefine.DownloadStatus req, ILyrics lrc, ILyrics bio, boolean isuseoffmp3lrc) {

    }

    @Override
    public void ILyricObserver_SearchList(LyricsDefine.DownloadStatus req, List<LyricsDefine.LyricsListItem> list) {

    }

    @Override
    public void ILyricObserver_HeadPic(LyricsDefine.DownloadStatus req, Bitmap headPic) {
        // A missing bitmap skips the redraw. A non-null bitmap is not passed on either; only the
        // download status req reaches the manager.
        if (headPic == null) {
            return;
        }
        Music music = ModMgr.getPlayControl().getNowPlayingMusic();
        updateNotification(music, null, req);
    }

    /**
     * Differs from showMusicNotification by also passing the lyric download status to
     * showMusicNotificationWithStatus.
     */
    public void updateNotification(Music playItem, String statusStr, LyricsDefine.DownloadStatus req) {
        notificationManager.showMusicNotificationWithStatus(playItem, statusStr, req);
    }

    @Override
    public void ILyricObserver_BackgroundPic(LyricsDefine.DownloadStatus req, Bitmap headPic, boolean isApp) {

    }

    @Override
    public void ILyricObserver_BackgroundPic_Changed(Bitmap headPic, boolean isApp, boolean isChanged) {

    }


    @Override
    public void cancelDownloadNotification(DownloadTask downloadTask) {
        notificationManager.cancelDownloadNotification(downloadTask);
    }


    @Override
    public void cancelAll() {
        notificationManager.cancelAll();
    }

    @Override
    public void showDownloadFailed(DownloadTask task) {
        notificationManager.showDownloadFailed(task);
    }


}
