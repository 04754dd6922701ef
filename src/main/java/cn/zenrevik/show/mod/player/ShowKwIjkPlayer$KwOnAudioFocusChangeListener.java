/*
 * Turns Android audio-focus changes into actions on the ShowKwIjkPlayer it was built with.
 * Permanent loss and transient loss both notify clients through KwCarPlay, pause playback that is
 * active, and set needAudioFocus. Permanent loss also gives focus up. A "may duck" loss only
 * lowers the volume. Any gain clears needAudioFocus, undoes ducking and resumes playback that a
 * loss paused.
 */
package cn.zenrevik.show.mod.player;

import android.media.AudioManager;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.kwmusiccar.KwCarPlay;
import cn.zenrevik.kwmusiccar.MainActivity;

class ShowKwIjkPlayer$KwOnAudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {

        final ShowKwIjkPlayer player;

        ShowKwIjkPlayer$KwOnAudioFocusChangeListener(ShowKwIjkPlayer player) {
            this.player = player;
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            // Cases without a break fall through: REQUEST_FAILED runs the transient-loss steps,
            // and GAIN and GAIN_TRANSIENT run the MAY_DUCK gain steps.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    LogMgr.e("onAudioFocusChange", "AudioManager.AUDIOFOCUS_LOSS");

                    KwCarPlay.sendAudioFocusToClientBroadcast(MainActivity.getInstance(), 1, false);
                    // onLostAudioFocus(false) pauses only while playing or buffering, and then
                    // sets resumeOnFocusGain so a later gain can restart playback.
                    player.onLostAudioFocus(false);
                    player.needAudioFocus = true;						// focus has to be requested again
                    // Only permanent loss unregisters the listener and clears the player's
                    // reference to it.
                    player.abandonAudioFocus();
                    break;
                case AudioManager.AUDIOFOCUS_REQUEST_FAILED:
                    LogMgr.e("onAudioFocusChange", "AudioManager.AUDIOFOCUS_REQUEST_FAILED");
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    LogMgr.e("onAudioFocusChange", "AudioManager.AUDIOFOCUS_LOSS_TRANSIENT");

                    KwCarPlay.sendAudioFocusToClientBroadcast(MainActivity.getInstance(), 1, false);
                    player.onLostAudioFocus(false);
                    player.needAudioFocus = true;						// focus has to be requested again
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    LogMgr.e("onAudioFocusChange", "AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");

                    // duckVolume sets volumeDucked before calling setVolume(0.3f, 0.3f), so the
                    // volume from before the duck stays saved for restoreVolume.
                    player.duckVolume();
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    LogMgr.e("onAudioFocusChange", "AudioManager.AUDIOFOCUS_GAIN");
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    LogMgr.e("onAudioFocusChange", "AudioManager.AUDIOFOCUS_GAIN_TRANSIENT");
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:		// 低音恢复正常
                    LogMgr.e("onAudioFocusChange", "AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK：" + (player.volumeDucked ? "lowerVolumeByFocusChange " : " "));

                    player.needAudioFocus = false;							// 焦点获取成功，记录

                    if (player.volumeDucked) {
                        player.restoreVolume();
                    }
                    // Restarts only if resumeOnFocusGain is set. For example, a transient loss
                    // while playing pauses and sets it, and this gain then calls start() and
                    // clears it.
                    player.resumeAfterFocus(false);

                    break;
                default:
                    LogMgr.e("onAudioFocusChange", "其他：" + focusChange);
                    break;
            }

            return;
        }
    }
