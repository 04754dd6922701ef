/*
 * Handles broadcast intents from notification buttons, dispatching on the action string to
 * favourites, track skipping, login, play/pause toggling, desk-lyric settings and app exit. The
 * current track and the play control are read once before the switch. An action matching no case
 * does nothing.
 */
package cn.zenrevik.mod.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.util.MusicListUtils;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccar.KwCarPlay;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ui.dialog.DialogUtils;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // May be null when nothing is playing; among the cases that use it, only the login case
        // checks for null first.
        Music music = ModMgr.getPlayControl().getNowPlayingMusic();
        final IPlayControl play = ModMgr.getPlayControl();
        switch (action) {
            case "kuwo.musichd_car.fav":
                MusicListUtils.favoriteSong(music);
                break;
            case "kuwo.musichd_car.pre":
                play.playPre();
                break;
            case "kuwo.musichd_car.next":
                ModMgr.getPlayControl().playNext();
                break;
            case "kuwo.musichd_car.go.kwlogin":
                // Logged-out users get the login dialog; logged-in users have the current track
                // favourited directly.
                if (!UserInfoHelper.isLoggedIn()) {
                    DialogUtils.showLoginDialog(context);
                } else {
                    if (music != null) {
                        MusicListUtils.favoriteSong(music);
                    }
                }
                break;
            case "kuwo.musichd_car.playing":
                // The status is read once, so at most one branch below runs. PLAYING pauses and
                // notifies KwCarPlay; PAUSE, STOP and INIT resume; any other status does nothing.
                PlayProxy.Status status = play.getStatus();
                if (PlayProxy.Status.PAUSE == status) {
                    play.continuePlay();
                }
                if (PlayProxy.Status.PLAYING == status) {
                    play.pause();
                    KwCarPlay.setReceiverPause();
                }
                if (PlayProxy.Status.STOP == status) {
                    play.continuePlay();
                }
                if (PlayProxy.Status.INIT == status) {
                    play.continuePlay();
                }
                break;
            case "kuwo.musichd_car.desklrc.enable":
                // The flag is inverted, and an absent value counts as false. The notification is
                // then redrawn for the current track.
                boolean status_desklrc = ConfMgr.getBooleanValue("", "desk_lrc_enable", false);
                if (status_desklrc) {
                    ConfMgr.setBooleanValue("", "desk_lrc_enable", false, false);
                } else {
                    ConfMgr.setBooleanValue("", "desk_lrc_enable", true, false);
                }
                ModMgr.getNotificationMgr().showMusicNotification(music,null);
                break;
            case "kuwo.musichd_car.desklrc.lock":
                // The lock status is always written as false here, whatever its previous value.
                ConfMgr.setBooleanValue("", "desk_lrc_lock_status", false, false);

                break;
            case "kuwo.musichd_car.exitapp":
                App.getInstance().exitApp();
                break;
        }
    }
}
