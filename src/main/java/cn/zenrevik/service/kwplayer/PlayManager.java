package cn.zenrevik.service.kwplayer;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.zenrevik.base.bean.FMContent;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.SDCardUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IPlayControlObserver;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccar.KwCarPlay;
import cn.zenrevik.mod.audioeffect.AudioEffectParam;
import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.mod.settings.SettingsDefualtValueUtls;
import cn.zenrevik.mod.vipnew.VipEncryptUtil;
import cn.zenrevik.service.DownloadDelegate;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.IjkPlayerPlayCtrl;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayDelegate.ErrorCode;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.downloader.DownCacheMgr;
import cn.zenrevik.service.remote.kwplayer.CarEffxParams;

public final class PlayManager {
    
    private static final String TAG = "PlayManager";
    /**
     * Length a 3D sound parameter string must have, one character per channel; sound3DParam is
     * sized to match.
     */
    public static final int CHANNEL_COUNT = 7;
    private static PlayManager instance = new PlayManager();
    private ThreadMessageHandler threadHandler;
    /**
     * Read only when a posted runner executes, so a delegate swapped in after posting still gets
     * the callback.
     */
    PlayDelegate delegate;
    private AudioManager audioMgr;
    private IjkPlayerPlayCtrl ijkPlayerPlayCtrl;
    /**
     * Null until useIjkPlayCtrl first runs; every query method checks this through playCtrl() and
     * returns a default instead.
     */
    private IPlayCtrl curentPlayCtrl;
    private AudioEffectParam effectParam = new AudioEffectParam();
    private boolean[] sound3DParam = new boolean[7];
    private int curPlayContent = PlayDelegate.PlayContent.MUSIC.ordinal();
    /**
     * Set when pause arrives while the controller is still in INIT; nothing in this class resets
     * it.
     */
    public boolean isPauseFaild = false;
    /**
     * These two flags record why playback was paused, so onGainAudioFocus resumes only pauses
     * caused by focus loss or by a call, and never a pause the user made.
     */
    private boolean pauseByFocusChange = false;
    private boolean pauseByPhoneCall = false;
    boolean lowerVolumeByFocusChange = false;
    /**
     * Starts true so that the first requestAudioFocus really asks the system instead of returning
     * early.
     */
    boolean isLostAudioFoucus = true;// 记录音源是否丢失焦点
    /**
     * Prefetch state: -1 means no download or song, prefetchID is the download id, prefetchRid the
     * song id, and prefetchFile the finished cache path.
     */
    int prefetchID = -1;
    private long prefetchRid = -1;
    String prefetchFile;
    private int maxVolume;
    /**
     * Level that unmuting restores; setVolume also writes it before toggling mute.
     */
    private int volumeBeforeMute;
    private KwOnAudioFocusChangeListener onAudioFocusChangeListener;
    private KwPhoneStateListener phoneStateListener;
    
    /**
     * Callbacks for the prefetch download, delivered on the thread handler's Handler passed in
     * prefetch.
     */
    private DownloadDelegate prefetchDelegate = new DownloadDelegate() {
        
        @Override
        public void onStart(int id) {
            // Clears any path left by an earlier prefetch so a stale file is never handed to the
            // controller.
            prefetchFile = null;
        }
        
        @Override
        public void onProgress(int id, int percent) {
        }
        
        @Override
        public void onFinished(int id, String file) {
            // The file path is kept after the ids are cleared below, so deletePrefetchFile can
            // still find and remove it.
            prefetchFile = file;
            if (playCtrl() != null) {
                // Only a paused or playing controller gets the cache file; in any other status the
                // file is only remembered.
                if (playCtrl().getStatus() == PlayProxy.Status.PAUSE
                        || playCtrl().getStatus() == PlayProxy.Status.PLAYING) {
                    playCtrl().setCacheFile(prefetchFile, false);
                }
            }
            prefetchRid = -1;
            prefetchID = -1;
        }
        
        @Override
        public void onError(int id, cn.zenrevik.service.DownloadDelegate.ErrorCode error, String reason) {
            prefetchID = -1;
            prefetchFile = null;
            prefetchRid = -1;
        }
    };
    
    private PlayManager() {}
    
    public static PlayManager getInstance() {
        return instance;
    }
    
    
    /**
     * Any exception while registering the call listener is swallowed and leaves phoneStateListener
     * null, so a later init tries again.
     */
    public void init(ThreadMessageHandler hander) {
        this.threadHandler = hander;
        audioMgr = (AudioManager) App.getInstance().getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        requestAudioFocus();
        TelephonyManager tm = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        try {
        if (phoneStateListener == null) {
            KwPhoneStateListener listener = new KwPhoneStateListener();
            tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
            phoneStateListener = listener;
        }
        }catch (Exception e){
           
        }
    }
    
    /**
     * After this, audioMgr is null, so focus and volume methods need init again; the next play
     * call builds a new controller.
     */
    public void release() {
        abandonAudioFocus();
        this.setDelegate(null);
        ijkPlayerPlayCtrl = null;
        curentPlayCtrl = null;
        audioMgr = null;
    }
    
    public boolean isLostAudioFoucus() {
        return isLostAudioFoucus;
    }
    
    @TargetApi(Build.VERSION_CODES.FROYO)
    private boolean requestAudioFocus() {
        if (!isLostAudioFoucus) {
            return true;
        }
        try {
            if (onAudioFocusChangeListener == null) {
                onAudioFocusChangeListener = new KwOnAudioFocusChangeListener();
            }
            
            int ret = audioMgr.requestAudioFocus(onAudioFocusChangeListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == ret) {
                setNoRecoverPause();
                isLostAudioFoucus = false;
                KwCarPlay.sendAudioFocusToClientBroadcast(App.getInstance(), 2, false);// 通知Kwplayer音源占有更改
                return true;
            }
            
        } catch (Throwable ignore) {
            
        }
        return false;
    }
    
    @TargetApi(Build.VERSION_CODES.FROYO)
    final void abandonAudioFocus() {
        if (onAudioFocusChangeListener != null) {
            audioMgr.abandonAudioFocus(onAudioFocusChangeListener);
            onAudioFocusChangeListener = null;
            isLostAudioFoucus = true;
        }
    }
    
    /**
     * A song is playable when the network is up, or otherwise when its id and quality allow
     * offline play.
     */
    private boolean canPlayByUser(long rid, int quality) {
        return NetworkStateUtil.isAvaliable() || VipEncryptUtil.canPlayOffline(rid, quality);
    }
    
    /**
     * Cancels any pending prefetch first, deletes the cached file only if it exists, then resets
     * all three prefetch fields.
     */
    private void deletePrefetchFile() {
        canclePrefetch();
        if (KwFileUtils.isExist(prefetchFile)) {
            DownCacheMgr.deleteCacheFile(prefetchFile);
        }
        prefetchID = -1;
        prefetchRid = -1;
        prefetchFile = null;
    }
    
    /**
     * Maps a download failure to the matching play error; OTHERS and any unlisted code both become
     * OTHERDOWNERR.
     */
    private ErrorCode downErr2playErr(cn.zenrevik.service.DownloadDelegate.ErrorCode code) {
        switch (code) {
            case SUCCESS:
                return ErrorCode.SUCCESS;
            case ANTISTEALING_FAILED:
                return ErrorCode.NETWORK_ERROR_ANTISTEALING;
            case NO_NET:
                return ErrorCode.NO_NETWORK;
            case NET_ERROR:
                return ErrorCode.NETWORK_ERROR_DOWNERR;
            case IO_ERROR:
                return ErrorCode.IO_ERROR;
            case NO_SDCARD:
                return ErrorCode.NO_SDCARD;
            case NOSPACE:
                return ErrorCode.NO_SPACE;
            case ONLYWIFI:
                return ErrorCode.ONLYWIFI;
            case OTHERS:
                return ErrorCode.OTHERDOWNERR;
            default:
                return ErrorCode.OTHERDOWNERR;
        }
    }
    
    /**
     * Without a controller there is nothing to seek.
     */
    public void seek(int msec) {
        if (this.playCtrl() != null) {
            this.playCtrl().seek(msec);
        }
        
    }
    
    /**
     * A pause during INIT only sets isPauseFaild; only PLAYING or BUFFERING is paused, and every
     * other status is left alone.
     */
    public void pause() {
        if (playCtrl() == null) {
            return;
        }
        if (playCtrl().getStatus() == PlayProxy.Status.INIT) {
            isPauseFaild = true;
            return;
        }
        if (playCtrl().getStatus() == PlayProxy.Status.PLAYING
                || playCtrl().getStatus() == PlayProxy.Status.BUFFERING) {
            this.playCtrl().pause();
        }
        
    }
    
    /**
     * The current controller is stopped before focus is checked, so a refused focus request still
     * ends previous playback. Refused focus goes to the play-control observers plus a busy toast,
     * not to the delegate; a null item or empty play URL is reported to the delegate as
     * DECODE_FAILE.
     */
    public void play(FMContent fmContent) {
        this.curPlayContent = PlayDelegate.PlayContent.FM.ordinal();
        if (playCtrl() != null) {
            playCtrl().stop(false);
        }
        if (!requestAudioFocus()) {
            MessageManager.getInstance().postObservers(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
                
                @Override
                public void call() {
                    ob.IPlayControlObserver_PlayFailed(ErrorCode.AUDIOFOCUS_REQUEST_FAILD ,  false);
                }
            });
            ToastUtil.showDefault("音源被占用，请稍后重试");
            return;
        }
        if (fmContent == null || TextUtils.isEmpty(fmContent.getPlayUrl())) {
            this.notifyError(ErrorCode.DECODE_FAILE);
            return;
        }

        this.useIjkPlayCtrl();
        playCtrl().setEndTime(-1);
        ErrorCode ec = this.playCtrl().playFM(fmContent);
        if (ec != ErrorCode.SUCCESS) {
            this.notifyError(ec);
            return;
        }
    }
    
    public void play(Music music, boolean autoStart, int startPos) {
        this.curPlayContent = PlayDelegate.PlayContent.MUSIC.ordinal();
        if (playCtrl() != null) {
            playCtrl().stop(false);
        }
        if (!requestAudioFocus()) {
            MessageManager.getInstance().postObservers(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
                
                @Override
                public void call() {
                    ob.IPlayControlObserver_PlayFailed(ErrorCode.AUDIOFOCUS_REQUEST_FAILD ,  false);
                }
            });
            ToastUtil.showDefault("音源被占用，请稍后重试");
            return;
        }
        if (!SDCardUtils.isAvaliable()) {
            this.notifyError(ErrorCode.NO_SDCARD);
            return;
        }
        if (music.isUnavailable()) {
            this.notifyError(ErrorCode.NO_COPY_RIGHT);
            return;
        }
        try {
            if (!canPlayByUser(music.musicId, music.rank)) {
                this.notifyError(ErrorCode.NOT_VIP_USER);
                return;
            }
        } catch (Exception e) {
            
        }
        if (!music.selected && KwFileUtils.isExist(music.filePath)) {
            this.playLocal(music, autoStart, startPos);
        } else {
            if (music.musicId > 0) {
                this.playNet(music, autoStart, startPos);
            } else {
                this.notifyError(ErrorCode.FILENOTEXIST);
            }
        }
        // A pending prefetch for a different song is cancelled and its file deleted; a prefetch
        // for this same id is kept, so its onFinished can feed the new controller.
        if (prefetchRid != -1 && music.musicId != prefetchRid) {
            deletePrefetchFile();
        }

    }
    
    /**
     * Unlike the other play paths, a refused focus request here returns silently, and
     * curPlayContent is left unchanged.
     */
    public void playTencentAudioAd(Music music, int startPos) {
        if (playCtrl() != null) {
            playCtrl().stop(false);
        }
        if (!requestAudioFocus()) {
            return;
        }
        this.useIjkPlayCtrl();
        notifyPreStart(false);
        ErrorCode ec = playCtrl().playTencentAudioAd(music, startPos);
        if (ec != ErrorCode.SUCCESS) {
            this.notifyError(ec);
        }
    }
    
    /**
     * If the local file fails and the song has a positive id, playback falls back to the network;
     * playNet then announces pre-start and shows a toast again.
     */
    private void playLocal(Music music, boolean autoStart, int startPos) {
        this.useIjkPlayCtrl();
        notifyPreStart(true);
        ToastUtil.showDefault("正在播放：" + music.name);
        ErrorCode ec = playCtrl().play(music, autoStart, startPos);
        if (ec != ErrorCode.SUCCESS) {
            if (music.musicId > 0) {
                playNet(music, autoStart, startPos);
            } else {
                this.notifyError(ec);
            }
        }
    }
    
    /**
     * The delegate is checked when posting; the runner runs later through MessageManager.postNow.
     */
    private void notifyPreStart(final boolean isCVA) {
        if (delegate != null) {
            MessageManager.getInstance().postNow(new MessageManager.Runner() {
                @Override
                public void call() {
                    delegate.onPreStart(isCVA);
                }
            });
        }
    }
    
    /**
     * isCVA is true when a local copy exists at automatic quality; it picks the toast text and the
     * flag sent to onPreStart. Only after a successful network start with no local copy, and with
     * the download-while-playing setting on, is a SONG download started. music.rank is used as an
     * index into Quality.values(), so it must lie within that array.
     */
    private void playNet(Music music, boolean autoStart, int startPos) {
        this.useIjkPlayCtrl();
        boolean isCVA = MainService.getInstance().hasLocalFile(
                music,
                DownloadProxy.Quality.Q_AUTO);
        notifyPreStart(isCVA);
        ToastUtil.showDefault((isCVA ? "正在播放本地歌曲：" : "正在播放：") + music.name);
        ErrorCode ec = playCtrl().play(music, autoStart, startPos);
        if (ec != ErrorCode.SUCCESS) {
            this.notifyError(ec);
        } else if (!isCVA && ConfMgr.getBooleanValue("", "download_when_play_setting_enable", SettingsDefualtValueUtls.getDownloadWhenPlayDefault())) {
            // 边听边存：存进下载目录，存好后交给 delegate（主线程）
            MainService.getInstance().startDownload(music, DownloadProxy.DownType.SONG,
                    DownloadProxy.Quality.values()[music.rank], new DownloadDelegate() {
                @Override
                public void onStart(int id) {
                }

                @Override
                public void onProgress(int id, int percent) {
                }

                @Override
                public void onFinished(int id, String file) {
                    // Hands the saved file and the same Music object to the delegate; download
                    // progress and errors are ignored.
                    if (delegate != null) {
                        delegate.onDownloadFinished(file, music);
                    }
                }

                @Override
                public void onError(int id, cn.zenrevik.service.DownloadDelegate.ErrorCode error, String reason) {
                }
            }, null);
        }
        
    }
    
    /**
     * Creates the single controller once, passing it the handler and delegate only at creation, so
     * a later setDelegate does not reach an existing controller. The log lines only report whether
     * the handler was set before creation.
     */
    private void useIjkPlayCtrl() {
        LogMgr.e("chenyuHandler", threadHandler == null ? "threadHandler为null，崩溃" : "threadHandler不为null");
        if (ijkPlayerPlayCtrl == null) {
            LogMgr.e("chenyuHandler", threadHandler == null ? "threadHandler为null，崩溃" : "threadHandler不为null");
            ijkPlayerPlayCtrl = new IjkPlayerPlayCtrl();
            ijkPlayerPlayCtrl.setThreadHandler(threadHandler);
            ijkPlayerPlayCtrl.setDelegate(delegate);
        } else {
            LogMgr.e("chenyuHandler222", threadHandler == null ? "threadHandler为null，崩溃" : "threadHandler不为null");
        }
        curentPlayCtrl = ijkPlayerPlayCtrl;
    }
    
    
    /**
     * Every failure reported through this path reaches onFailed with false as its second argument.
     */
    protected void notifyError(final ErrorCode ec) {
        MessageManager.getInstance().postNow(new MessageManager.Runner() {
            
            @Override
            public void call() {
                if (delegate != null) {
                    delegate.onFailed(ec, false);
                }
            }
            
        });
    }
    
    /**
     * Passes true, whereas the play paths pass false when stopping before a new item.
     */
    public void stop() {
        if (this.playCtrl() != null) {
            this.playCtrl().stop(true);
        }
    }
    
    /**
     * Fills a fresh info object and returns null when there is no controller or the controller
     * reports no data.
     */
    public PlayProxy.PlayLogInfo getPlayLogInfo() {
        PlayProxy.PlayLogInfo info = new PlayProxy.PlayLogInfo();
        if (this.playCtrl() != null && playCtrl().getPlayLogInfo(info)) {
            return info;
        }
        return null;
    }
    
    public int getBufferPos() {
        if (this.playCtrl() == null) {
            return 0;
        }
        return playCtrl().getBufferPos();
    }
    
    public int getCurrentPos() {
        if (this.playCtrl() == null) {
            return 0;
        }
        return playCtrl().getCurrentPos();
    }
    
    public int getDuration() {
        if (this.playCtrl() == null) {
            return 0;
        }
        return playCtrl().getDuration();
    }
    
    /**
     * Returns without downloading when the file already exists, when
     * NetworkStateUtil.isOnlyWifiConnect() reports true, or when the id is not positive. The
     * configured play quality is read as a long and cast to an index into Quality.values().
     * threadHandler must already be set by init, since its Handler carries the callbacks.
     */
    public void prefetch(Music music) {
        if (KwFileUtils.isExist(music.filePath)) {
        } else {
            if (NetworkStateUtil.isOnlyWifiConnect()) {
                return;
            }
            if (music.musicId <= 0) {
                return;
            }
            LogMgr.info(TAG, "prefetch:" + music.name);
            prefetchRid = music.musicId;
            long quality = ConfMgr.getLongValue("", "music_quality_when_play", (long) SettingsDefualtValueUtls.getDefaultPlayQuality());
            prefetchID = MainService.getInstance().startDownload(
                    music,
                    DownloadProxy.DownType.PREFETCH,
                    DownloadProxy.Quality.values()[(int) quality],
                    prefetchDelegate,
                    threadHandler.getHandler());
        }
        
    }
    
    /**
     * The download is cancelled only when an id is recorded, but the song id is always cleared;
     * prefetchFile is left for deletePrefetchFile.
     */
    public void canclePrefetch() {
        if (prefetchID > -1) {
            MainService.getInstance().cancelDownload(prefetchID, false);
            prefetchID = -1;
        }
        prefetchRid = -1;
    }
    
    /**
     * Without a controller the status is reported as INIT.
     */
    public PlayProxy.Status getStatus() {
        if (this.playCtrl() == null) {
            return PlayProxy.Status.INIT;
        }
        return playCtrl().getStatus();
    }
    
    public int getPreparingPercent() {
        if (this.playCtrl() == null) {
            return 0;
        }
        return playCtrl().getPreparingPercent();
    }
    
    /**
     * The effect setters record the value in effectParam where they have a field for it, and
     * forward it only if the controller already exists.
     */
    public void setCarEffectType(int profileType, CarEffxParams params) {
        this.effectParam.effectType = profileType;
        if (ijkPlayerPlayCtrl != null) {
            ijkPlayerPlayCtrl.setCarEffectType(profileType, params);
        }
    }
    
    public void setEffectType(int profileType) {
        this.effectParam.effectType = profileType;
        if (ijkPlayerPlayCtrl != null) {
            ijkPlayerPlayCtrl.setEffectType(profileType);
        }
    }
    
    public void setEqulizer(EqualizerItem param) {
        this.effectParam.equalizer = param;
        if (ijkPlayerPlayCtrl != null) {
            ijkPlayerPlayCtrl.setEqualizer(param);
        }
    }
    
    public void setStrength(short strength) {
        if (ijkPlayerPlayCtrl != null) {
            ijkPlayerPlayCtrl.setStrength(strength);
        }
    }
    
    public void setBassStrength(short strength) {
        this.effectParam.bassStrength = strength;
        if (ijkPlayerPlayCtrl != null) {
            ijkPlayerPlayCtrl.setBassStrength(strength);
        }
    }
    
    public void setVirtualizerStrength(short strength) {
        this.effectParam.virtualizerStrength = strength;
        if (ijkPlayerPlayCtrl != null) {
            ijkPlayerPlayCtrl.setVirtualizerStrength(strength);
        }
    }
    
    public void setVoiceBalance(int l, int r) {
        this.effectParam.balanceLeft = l;
        this.effectParam.balanceRight = r;
        if (ijkPlayerPlayCtrl != null) {
            ijkPlayerPlayCtrl.setVoiceBalance(l, r);
        }
    }
    
    public void set3DSoundEnable(boolean enable) {
        if (ijkPlayerPlayCtrl != null) {
            ijkPlayerPlayCtrl.set3DSoundEnable(enable);
        }
    }
    
    /**
     * Each of the 7 characters switches one channel: '1' enables it and any other character
     * disables it. Example: "1010000" enables channels 0 and 2. A null or empty string, or any
     * other length, clears every channel. The values are stored in sound3DParam only.
     */
    public void set3DSoundParam(String param) {
        if (!TextUtils.isEmpty(param) && param.length() == CHANNEL_COUNT) {
            for (int i = 0; i < CHANNEL_COUNT; i++) {
                sound3DParam[i] = '1' == param.charAt(i);
            }
        } else {
            for (int i = 0; i < CHANNEL_COUNT; i++) {
                sound3DParam[i] = false;
            }
        }
    }
    
    public void set3DSoundChannel(int channel, boolean enable) {
        if (ijkPlayerPlayCtrl != null) {
            ijkPlayerPlayCtrl.set3DSoundChannel(channel, enable);
        }
    }
    
    /**
     * setBassVolume runs first so it compares the new profile with the previous one before the new
     * type is applied.
     */
    public void setCarEffect(int profileType, CarEffxParams params) {
        setBassVolume(profileType);
        setCarEffectType(profileType, params);
    }
    
    public void setAudioEffect(int profileType) {
        setBassVolume(profileType);
        setEffectType(profileType);
    }
    
    private int lastDstVolume = 80;
    
    private int lastEffectType = 0;
    
    /**
     * Tracks moves into and out of profile type 2 in the "audioeffect"/"bassreset" config flag.
     * Trace: last 0, new 2, flag true sets the flag false; later new 1 after 2 sets it true again;
     * repeating the same type returns early. Moving from 0 to 2 while the flag is already false
     * changes nothing. lastEffectType starts at 0.
     */
    private void setBassVolume(int profileType) {
        if (lastEffectType == profileType) {
            return;
        }
        boolean volumeReset = ConfMgr.getBooleanValue("audioeffect", "bassreset",
                true);
        if (profileType == 2 && volumeReset) {
            ConfMgr.setBooleanValue("audioeffect", "bassreset", false,
                    false);
        } else {
            if (lastEffectType == 2) {
                ConfMgr.setBooleanValue("audioeffect", "bassreset", true,
                        false);
            }
        }
        lastEffectType = profileType;
    }
        
    /**
     * Ignores values outside 0..maxVolume and the current value. volumeBeforeMute is written
     * before toggling mute, so unmuting restores the requested level. Trace: at 0 with request 5,
     * (5 > 0) equals isMute true, so setMute(false) restores 5; at 3 with request 0, setMute(true)
     * saves 3 and zeroes the stream. The stream is then set and the delegate notified.
     */
    public void setVolume(final int volume) {
        if (volume < 0 || volume > maxVolume) {
            return;
        }
        if (volume == getVolume()) {
            return;
        }
        final boolean isMute = isMute();
        volumeBeforeMute = volume;
        if ((volume > 0) == isMute) {
            setMute(!isMute);
        }
        audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 4);
        MessageManager.getInstance().postNow(new MessageManager.Runner() {
            @Override
            public void call() {
                if (delegate != null) {
                    delegate.onVolumeChanged(volume);
                }
            }
        });
    }
    
    /** 获取最大音量 */
    public int getMaxVolume() {
        return maxVolume;
    }
    
    /** 是否静音 */
    public boolean isMute() {
        // Mute is derived only from the music stream volume being 0, not from any separate system
        // mute state.
        return (audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC) == 0);
    }
    
    /** 获取当前音量 */
    public int getVolume() {
        return audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
    }
    
    /** 设置静音 */
    public void setMute(boolean mute) {
        // Muting saves the current level before zeroing it; unmuting clears the system stream mute
        // and restores the saved level. The delegate is told only when the state changes.
        final boolean isMute = isMute();
        if (mute == isMute) {
            return;
        }
        if (mute) {
            volumeBeforeMute = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        } else {
            audioMgr.setStreamMute(AudioManager.STREAM_MUSIC, false);
            audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, volumeBeforeMute, 0);
        }
        MessageManager.getInstance().postNow(new MessageManager.Runner() {
            @Override
            public void call() {
                if (delegate != null) {
                    delegate.onMuteChanged(mute);
                }
            }
        });
    }
    
    /**
     * Volume and mute are read when the runner executes, so the delegate sees the values at that
     * moment.
     */
    public void updateVolume() {
        MessageManager.getInstance().postNow(new MessageManager.Runner() {
            @Override
            public void call() {
                if (delegate != null) {
                    delegate.onMuteChanged(isMute());
                    delegate.onVolumeChanged(getVolume());
                }
            }
        });
    }
    
    /**
     * Changes only this field; a controller created earlier keeps the delegate it got at creation.
     */
    public void setDelegate(PlayDelegate delegate) {
        this.delegate = delegate;
    }
    
    
    private IPlayCtrl playCtrl() {
        return curentPlayCtrl;
    }
    
    /**
     * Ducks only active playback by setting the controller's left and right levels to 30;
     * controller exceptions are swallowed.
     */
    final void lowerVolume() {
        if (isPlayOrBuffering()) {// 播放状态才需要处理
            lowerVolumeByFocusChange = true;
            try {
                playCtrl().setVolume(30, 30);
            } catch (Exception e) {
                
            }
        }
    }
    
    /**
     * The duck flag is always cleared, but levels go back to 100 only while playing or buffering.
     */
    final void resumeVolume() {
        lowerVolumeByFocusChange = false;
        if (isPlayOrBuffering()) {// 播放状态或者正在buffer才需要处理
            try {
                playCtrl().setVolume(100, 100);
            } catch (Exception e) {
                
            }
        }
    }
    
    private boolean isPlayOrBuffering() {
        if (playCtrl() == null) {
            return false;
        }
        return playCtrl().getStatus() == PlayProxy.Status.PLAYING
                || playCtrl().getStatus() == PlayProxy.Status.BUFFERING;
    }
    
    /**
     * Resumes only when the pause reason matches the source: a focus gain resumes a pause from
     * focus loss, and a call end resumes a pause from a call. Trace: paused by focus loss, then a
     * call ends, so neither condition holds and nothing resumes. Both flags are cleared before
     * resuming, and no resume happens while KwCarPlay.isReceiverPause() is true.
     */
    final void onGainAudioFocus(boolean isPhoneCallEnd) {
        if (playCtrl() != null) {
            if ((pauseByFocusChange && !isPhoneCallEnd)
                    || (isPhoneCallEnd && this.pauseByPhoneCall)) {
                setNoRecoverPause();
                if (!KwCarPlay.isReceiverPause()) {
                    resume();
                    // 如果原来是暂停状态，不在这里恢复播放
                }
            }
        }
    }
    
    /**
     * Only playing or buffering content is paused and marked, so content that was already paused
     * is not restarted when focus returns.
     */
    public void onLostAudioFocus(boolean isPhoneCallStart) {
        if (playCtrl() != null) {
            PlayProxy.Status status = playCtrl().getStatus();
            boolean isPlayingOrBuffering = (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING);
            if (isPlayingOrBuffering) {
                this.pause();
                KwCarPlay.resetReceiverPause();
                if (!isPhoneCallStart) {
                    this.pauseByFocusChange = true;
                } else {
                    this.pauseByPhoneCall = true;
                }
            }
        }
        
    }
    
    /**
     * Resumes only from PAUSE and only after focus is regained; a successful request also clears
     * both pause-reason flags.
     */
    public void resume() {
        if (playCtrl() == null) {
            return;
        }
        if (this.playCtrl().getStatus() == PlayProxy.Status.PAUSE) {
            if (requestAudioFocus()) {
                this.playCtrl().resume();
            } else {
                ToastUtil.showDefault("音源被占用，请稍后重试");
            }
        }
    }
    
    public void setNoRecoverPause() {
        pauseByFocusChange = false;
        pauseByPhoneCall = false;
    }
    /**
     * OFFHOOK counts as a focus loss and IDLE as a gain; RINGING and other states are ignored.
     * ALBUM content that has already lost focus is skipped.
     */
    private class KwPhoneStateListener extends PhoneStateListener {
        
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (curPlayContent == PlayDelegate.PlayContent.ALBUM.ordinal()
                    && isLostAudioFoucus) {
                return;
            }
            // 拨号（呼出）
            if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                onLostAudioFocus(true);
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                onGainAudioFocus(true);
            }
        }
    }
    
    /**
     * On a gain it restores the level before onGainAudioFocus resumes; because playback is still
     * paused at that point, only the duck flag is cleared. A full or transient loss pauses, except
     * for ALBUM content. A duckable loss only lowers the volume, and any other code is ignored.
     */
    private class KwOnAudioFocusChangeListener implements
            AudioManager.OnAudioFocusChangeListener {
        
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {// 占盘成功
                isLostAudioFoucus = false;
                KwCarPlay.sendAudioFocusToClientBroadcast(App.getInstance(), 2, false);// 通知Kwplayer音源占有更改
                resumeVolume();
                onGainAudioFocus(false);
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS
                    || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {// 失去焦点
                isLostAudioFoucus = true;
                KwCarPlay.sendAudioFocusToClientBroadcast(App.getInstance(), KwCarPlay.AUDIO_FOCUS_LOSS, false);// 通知Kwplayer音源占有更改
                if (curPlayContent == PlayDelegate.PlayContent.ALBUM.ordinal()) {
                    return;
                }
                onLostAudioFocus(false);
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {// 降低音量
                lowerVolume();
            }
            
        }
    }
}
