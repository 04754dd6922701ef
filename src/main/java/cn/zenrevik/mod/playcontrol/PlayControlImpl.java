/*
 * Routes playback between a music player and an FM player behind one controller. The playContent
 * field decides which player receives the proxy callbacks relayed through remoteListener and which
 * player pause, seek and the FM-only calls reach. It is set when the app observer reports that
 * init has finished and changed later by switchPlayContent. Until then initialized stays false,
 * and the proxy-backed calls do nothing or return defaults. init must run first so that the app
 * observer and both players' content-change hooks are registered; release undoes those
 * registrations and stops the shake sensor.
 */
package cn.zenrevik.mod.playcontrol;

import cn.zenrevik.base.bean.FMContent;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IPlayContentChangedObservice;
import cn.zenrevik.core.observers.IPlayControlObserver;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.mod.mobilead.audioad.TencentAudioAdMgr;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;

import java.util.List;

/**
 * Serves as the proxy's PlayDelegate, the players' content-change listener and the shake listener
 * at once, so proxy events, content switches and shakes all arrive in one object.
 */
public class PlayControlImpl implements IPlayControl, IPlayRemoteListener$OnPlayContentChangedListener, ShakeShuffleSensor.OnShakeListener, PlayDelegate {
    /**
     * Registered in init and removed in release; its InitFinished callback is what wires this
     * controller into the proxy.
     */
    private AppObserver appObserver = new AppStateObserver();
    /**
     * Kept informed of pause, continue and stop so the audio ad manager can follow playback.
     */
    private TencentAudioAdMgr adManager = TencentAudioAdMgr.getInstance();
    /**
     * Set only by IAppObserver_InitFinished; before then, guarded methods skip the proxy and
     * return INIT status, a zero buffer position or not-buffering.
     */
    boolean initialized = false;
    /**
     * The active player that receives relayed proxy callbacks; null until init finishes, which is
     * why every relay checks it first.
     */
    IPlayRemoteListener remoteListener = null;
    /**
     * Message channel matching the active content, always assigned together with remoteListener
     * and playContent.
     */
    MessageID observerId = null;
    /**
     * Defaults to MUSIC, so before init finishes getDuration and getCurrentPos still query the
     * music player.
     */
    PlayDelegate.PlayContent playContent = PlayDelegate.PlayContent.MUSIC;

    class AppStateObserver extends AppObserver {
        AppStateObserver() {
        }

        @Override
        public void IAppObserver_NetworkStateChanged(boolean isNetworkConnected, boolean isWifiConnected) {
            // Only a regained connection acts: FM is resumed if its playback failed, and music is
            // toggled back on if it is stopped; a lost connection is ignored.
            if (isNetworkConnected) {
                if (PlayControlImpl.this.playContent == PlayDelegate.PlayContent.FM && PlayFMImpl.getInstance().isPlayFailed()) {
                    PlayFMImpl.getInstance().resumeOrPlay();
                } else if (PlayControlImpl.this.playContent == PlayDelegate.PlayContent.MUSIC && PlayMusicImpl.getInstance().isStopped()) {
                    PlayMusicImpl.getInstance().togglePlay();
                }
            }
        }

        @Override
        public void IAppObserver_OnForground() {
        }

        @Override
        public void IAppObserver_InitFinished() {
            // Marks the controller and both players ready before choosing the content, so the
            // players can accept commands once routing is set.
            PlayControlImpl.this.initialized = true;
            PlayMusicImpl.getInstance().setReady(true);
            PlayFMImpl.getInstance().setReady(true);
            // resume in FM mode if the FM list was playing last time
            if (PlayFMImpl.getInstance().isPlayListEnabled()) {
                PlayControlImpl.this.remoteListener = PlayFMImpl.getInstance();
                PlayControlImpl.this.observerId = MessageID.OBSERVER_FM_CONTROL;
                PlayControlImpl.this.playContent = PlayDelegate.PlayContent.FM;
                // Only the FM path registers an extra play observer, and only for the FM player.
                PlayFMImpl.getInstance().registerPlayObserver();
            } else {
                PlayControlImpl.this.remoteListener = PlayMusicImpl.getInstance();
                PlayControlImpl.this.observerId = MessageID.OBSERVER_PLAYCONTROL;
                PlayControlImpl.this.playContent = PlayDelegate.PlayContent.MUSIC;
            }
            // The delegate is installed after remoteListener and playContent are set, so the first
            // proxy callback already has a target.
            MainService.getPlayProxy().setDelegate(PlayControlImpl.this);
            // The listener is attached even when the sensor stays off, because the sensor starts
            // only if the manual_sensor_enable setting is true (default false).
            ShakeShuffleSensor.getInstance().setOnShakeListener(PlayControlImpl.this);
            if (ConfMgr.getBooleanValue("", "manual_sensor_enable", false)) {
                ShakeShuffleSensor.getInstance().start();
            }
        }

        @Override
        public void IAppObserver_OnBackground() {
            // Going to the background forces the music player to save its state.
            PlayControlImpl.this.saveState(true);
        }
    }

    @Override
    public void init() {
        // Registering the app observer here is what later triggers IAppObserver_InitFinished and
        // sets up routing.
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_APP, this.appObserver);
        PlayMusicImpl.getInstance().registerObservers();
        PlayFMImpl.getInstance().init();
        PlayMusicImpl.getInstance().setPlayContentListener(this);
        PlayFMImpl.getInstance().setOnPlayContentChangedListener(this);
    }

    @Override
    public void setPlayMode(int mode) {
        PlayMusicImpl.getInstance().setPlayMode(mode);
    }

    @Override
    public void onPlayProgress(int curPos, int totalLen, int percent) {
        if (this.remoteListener != null) {
            this.remoteListener.onPlayProgress(curPos, totalLen, percent);
        }
    }

    @Override
    public void onRealStart(long time) {
        if (this.remoteListener != null) {
            this.remoteListener.onRealStart(time);
        }
    }

    @Override
    public void onFailed(PlayDelegate.ErrorCode type, boolean isSwitch) {
        if (this.remoteListener != null) {
            this.remoteListener.onFailed(type, isSwitch);
        }
    }

    @Override
    public void onDownloadFinished(String path, Music music) {
        if (this.remoteListener != null) {
            this.remoteListener.onDownloadFinished(path, music);
        }
    }

    @Override
    public void setPlayerEnabled(boolean isEnable) {
        if (this.initialized) {
            MainService.getPlayProxy().setEnabled(isEnable);
        }
    }

    @Override
    public void onStop(boolean forceKeep, String ep) {
        if (this.remoteListener != null) {
            // The current content is passed on, so each player handles only its own stops.
            this.remoteListener.onStop(forceKeep, ep, this.playContent.ordinal());
        }
    }

    @Override
    public void onFFTData(final float[] fData_l, final float[] fData_r) {
        MessageManager.getInstance().postObservers(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
            @Override
            public void call() {
                this.ob.IPlayControlObserver_FFTDataReceive(fData_l, fData_r);
            }
        });
    }

    @Override
    public boolean playMusicList(MusicList list) {
        return PlayMusicImpl.getInstance().startPlayList(list);
    }

    @Override
    public boolean play(MusicList list, int idx) {
        return PlayMusicImpl.getInstance().playListAt(list, idx);
    }

    @Override
    public boolean playFromPosition(MusicList list, int index, int progress) {
        return PlayMusicImpl.getInstance().playListAtProgress(list, index, progress);
    }

    @Override
    public boolean playFMList(List<FMContent> list, int idx, String title) {
        return PlayFMImpl.getInstance().setPlayList(list, idx, title);
    }

    @Override
    public void release() {
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_APP, this.appObserver);
        PlayMusicImpl.getInstance().unregisterObservers();
        PlayFMImpl.getInstance().release();
        ShakeShuffleSensor.getInstance().stop();
    }

    @Override
    public void saveState(boolean force) {
        PlayMusicImpl.getInstance().saveState(force);
    }

    @Override
    public boolean deleteMusicAt(int idx) {
        MusicList list = PlayMusicImpl.getInstance().getPlayList();
        return list != null && ModMgr.getListMgr().deleteMusic(list.getName(), idx);
    }

    @Override
    public int getNowPlayMusicIndex() {
        return PlayMusicImpl.getInstance().getPlayIndex();
    }

    @Override
    public void onPreStart(boolean isStart) {
        if (this.remoteListener != null) {
            this.remoteListener.onPreStart(isStart);
        }
    }

    @Override
    public void seek(int scalePos) {
        if (this.initialized && this.playContent != PlayDelegate.PlayContent.FM) {
            MainService.getPlayProxy().seek(scalePos);
        }
    }

    @Override
    public MusicList getNowPlayingList() {
        return PlayMusicImpl.getInstance().getPlayList();
    }

    @Override
    public void onVolumeChanged(final int volume) {
        MessageManager.getInstance().postObservers(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
            @Override
            public void call() {
                this.ob.IPlayControlObserver_SetVolumn(volume);
            }
        });
    }

    @Override
    public void onMuteChanged(final boolean isMute) {
        MessageManager.getInstance().postObservers(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
            @Override
            public void call() {
                this.ob.IPlayControlObserver_SetMute(isMute);
            }
        });
    }

    @Override
    public Music getNowPlayingMusic() {
        return PlayMusicImpl.getInstance().getCurrentMusic();
    }

    @Override
    public int getPlayMode() {
        return PlayMusicImpl.getInstance().getPlayMode();
    }

    @Override
    public void pause() {
        if (this.initialized) {
            if (this.playContent == PlayDelegate.PlayContent.FM) {
                PlayFMImpl.getInstance().pause();
            } else {
                PlayMusicImpl.getInstance().pausePlayback();
            }
        }
    }

    @Override
    public int getDuration() {
        if (this.playContent == PlayDelegate.PlayContent.FM) {
            return 0;
        }
        return PlayMusicImpl.getInstance().getDuration();
    }

    @Override
    public PlayProxy.Status getStatus() {
        if (this.initialized) {
            return MainService.getPlayProxy().getStatus();
        }
        return PlayProxy.Status.INIT;
    }

    @Override
    public void stop() {
        if (this.initialized) {
            this.adManager.setPlaying(false);
            MainService.getPlayProxy().stop();
        }
    }

    @Override
    public boolean continuePlay() {
        return PlayMusicImpl.getInstance().togglePlay();
    }

    @Override
    public boolean playNext() {
        return PlayMusicImpl.getInstance().playNextSong();
    }

    @Override
    public boolean playPre() {
        return PlayMusicImpl.getInstance().playPreviousSong();
    }

    @Override
    public int getCurrentPos() {
        if (this.playContent == PlayDelegate.PlayContent.FM) {
            return 0;
        }
        return PlayMusicImpl.getInstance().getProgress();
    }

    @Override
    public int getBufferPos() {
        // 缓冲到的位置(ms)，由已缓冲的百分比换算
        if (this.initialized) {
            // Multiplying before dividing keeps integer precision: 45 percent of a 3001 ms track
            // gives 45 * 3001 / 100 = 1350.
            return MainService.getPlayProxy().getBufferedPercent() * getDuration() / 100;
        }
        return 0;
    }

    @Override
    public boolean isBuffering() {
        if (this.initialized) {
            return MainService.getPlayProxy().isBuffering();
        }
        return false;
    }

    @Override
    public void clearPlayList() {
        PlayMusicImpl.getInstance().clearPlayList();
    }

    @Override
    public void onListEnd() {
        // 列表播完且不再继续：告诉界面已停止
        MessageManager.getInstance().postObservers(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
            @Override
            public void call() {
                this.ob.IPlayControlObserver_PlayStop(false);
            }
        });
    }

    @Override
    public void stopMusic() {
        PlayMusicImpl.getInstance().stopCurrent();
    }

    @Override
    public void onWaitForBuffering() {
        if (this.remoteListener != null) {
            this.remoteListener.onWaitForBuffering();
        }
    }

    @Override
    public void onWaitForBufferingFinish() {
        if (this.remoteListener != null) {
            this.remoteListener.onWaitForBufferingFinish();
        }
    }

    @Override
    public void onPlayContentChanged(PlayDelegate.PlayContent content) {
        switchPlayContent(content);
    }

    private void switchPlayContent(final PlayDelegate.PlayContent switchContent) {
        // A null or unchanged content is ignored, so repeated notifications cost nothing and the
        // old player is not told twice.
        if (switchContent != null && this.playContent != switchContent) {
            if (this.remoteListener != null) {
                // The outgoing player is told before any routing changes, while it is still the
                // remoteListener.
                this.remoteListener.onBeforeChangePlayContent();
            }
            // playContent is updated before the switch so that the branch below reads the new
            // value.
            this.playContent = switchContent;
            // route callbacks to the new player and persist whether the FM list is active
            switch (this.playContent) {
                case MUSIC:
                    this.observerId = MessageID.OBSERVER_PLAYCONTROL;
                    this.remoteListener = PlayMusicImpl.getInstance();
                    // Switching to music clears the FM player and records that the FM list is no
                    // longer active.
                    PlayFMImpl.getInstance().clear();
                    ConfMgr.setBooleanValue("fm_radio", "is_play_fm_list", false, false);
                    break;
                case FM:
                    this.observerId = MessageID.OBSERVER_FM_CONTROL;
                    this.remoteListener = PlayFMImpl.getInstance();
                    // Switching to FM stops the current music track so the two players do not play
                    // at once.
                    PlayMusicImpl.getInstance().stopCurrent();
                    ConfMgr.setBooleanValue("fm_radio", "is_play_fm_list", true, false);
                    break;
                default:
                    break;
            }
            // Content-change observers hear only after routing and the saved flag are updated.
            MessageManager.getInstance().postObservers(MessageID.OBSERVER_PLAY_CONTENT_CHANGED, new MessageManager.Caller<IPlayContentChangedObservice>() {
                @Override
                public void call() {
                    this.ob.onPlayContentChanged();
                }
            });
        }
    }

    @Override
    public void onRecyle() {
    }

    @Override
    public void onShake(int count) {
        LogMgr.log("PlayControlImpl", "shake ");
        if (getStatus() == PlayProxy.Status.PLAYING) {
            playNext();
        }
    }

    @Override
    public boolean playNextFm() {
        // FM only. It always yields false in music mode.
        if (this.playContent == PlayDelegate.PlayContent.FM) {
            return PlayFMImpl.getInstance().skipToNext();
        }
        return false;
    }

    @Override
    public boolean continuePlayFm() {
        if (this.playContent == PlayDelegate.PlayContent.FM) {
            return PlayFMImpl.getInstance().resumeOrPlay();
        }
        return false;
    }

    @Override
    public FMContent getCurrentFmContent() {
        if (this.playContent == PlayDelegate.PlayContent.FM) {
            return PlayFMImpl.getInstance().getCurrentContent();
        }
        return null;
    }

    @Override
    public PlayDelegate.PlayContent getPlayContent() {
        return getCurrentContent();
    }

    public PlayDelegate.PlayContent getCurrentContent() {
        return this.playContent;
    }

    @Override
    public void onPause() {
        // The ad manager hears of a pause whatever the content, before observers are told.
        this.adManager.onPlayPause();
        MessageManager.getInstance().postObservers(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
            @Override
            public void call() {
                this.ob.IPlayControlObserver_Pause();
            }
        });
    }

    @Override
    public void onContinue() {
        // Unlike onPause, the ad manager is told to continue only for music content.
        if (this.playContent == PlayDelegate.PlayContent.MUSIC) {
            this.adManager.onPlayContinue();
        }
        MessageManager.getInstance().postObservers(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
            @Override
            public void call() {
                this.ob.IPlayControlObserver_Continue();
            }
        });
    }

    /**
     * 一首歌的播放日志：开始与卡顿的时刻(ms)、卡顿次数和时长、结束方式(0 停止，1 切歌，2 失败)
     */
    static class LogInfo {
        Music music;
        MusicList list;
        long startTime;
        long delay;
        long bufferStartTime;
        int blockCount;
        int blockTime;
        int playTime;
        int endType;
        int errorCode;
        boolean logged;
    }
}
