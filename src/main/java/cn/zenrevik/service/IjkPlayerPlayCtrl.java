/*
 * Plays music, FM streams and audio ads through ijkplayer and reports progress, buffering, pause,
 * stop and failures to a PlayDelegate. Local or prefetched files are opened directly; for online
 * songs a link is requested on a worker thread and then opened on the main thread. Every open and
 * stop bumps a shared generation counter, and each player or fetch callback compares its captured
 * value against it, so a callback from a superseded request does nothing. Once the player reports
 * audio rendering, a self-reposting task on the main handler drives progress and the end-time
 * cutoff until the status leaves PLAYING.
 */
package cn.zenrevik.service;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.zenrevik.base.bean.FMContent;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.HostNameResolver;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.mod.audioeffect.AudioEffectParam;
import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.service.PlayDelegate.ErrorCode;
import cn.zenrevik.service.kwplayer.IPlayCtrl;
import cn.zenrevik.service.remote.kwplayer.CarEffxParams;

import org.ijkplayer.IMediaPlayer;
import org.ijkplayer.IjkMediaPlayer;

/**
 * 基于 ijkplayer 的播放控制器。播放器的回调和对 delegate 的通知都在主线程；
 * 在线歌曲先在工作线程向音乐服务取地址
 */
public class IjkPlayerPlayCtrl implements IPlayCtrl {

    private static final String TAG = "IjkPlayerPlayCtrl";
    /**
     * Delay in ms between progress reports; at 500 a 4-minute song gets about 480 onPlayProgress
     * calls.
     */
    private static final int PROGRESS_INTERVAL = 500;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * When this is null, play starts a new thread named PlayUrl for each link request.
     */
    private ThreadMessageHandler threadHandler;
    private PlayDelegate delegate;
    private IjkMediaPlayer player;
    private volatile PlayProxy.Status status = PlayProxy.Status.INIT;
    /** 每次播放加一，丢掉旧请求的回调 **/
    private volatile int generation;
    private String dataSource;
    private Music curMusic;
    private int startPos;
    /**
     * Position in ms at which the progress task ends playback; only values above 0 are checked, so
     * -1 plays to the end.
     */
    private int endTime = -1;
    private int bufferPercent;
    /**
     * Only ever 0 or 100: open resets it and onPrepared sets it, with no values in between.
     */
    private int preparingPercent;
    /** 准备中被暂停：准备好后不开始，等 resume **/
    private boolean startPaused;
    /** 已开始出声 **/
    private boolean rendered;
    /**
     * fromCache, bitrate and format are only read by getPlayLogInfo; local files report bitrate 0.
     */
    private boolean fromCache;
    private int bitrate;
    private String format = "";
    private final AudioEffectParam effectParam = new AudioEffectParam();

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting ends the loop; rendering start or resume posts it again.
            if (status != PlayProxy.Status.PLAYING || player == null) {
                return;
            }
            int pos = getCurrentPos();
            // With endTime 30000 and a position of 30120 ms, playback is treated as finished and
            // onStop(true, file) is sent.
            if (endTime > 0 && pos >= endTime) {
                onCompleted();
                return;
            }
            if (delegate != null) {
                delegate.onPlayProgress(pos, getDuration(), bufferPercent);
            }
            mainHandler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public void setThreadHandler(ThreadMessageHandler handler) {
        this.threadHandler = handler;
    }

    public void setDelegate(PlayDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * 本地文件（或已下载、已预取的文件）直接播放；否则向音乐服务取地址后播放。
     * autoStart 不影响开始：准备好后总是开始播放
     */
    @Override
    public ErrorCode play(Music music, boolean autoStart, int startPos) {
        curMusic = music;
        startPaused = false;
        rendered = false;
        this.startPos = Math.max(0, startPos);
        // When selected is true the downloaded-file lookup is skipped and only a prefetched file
        // can be used.
        String local = music.selected ? null : DownloadProxy.findSongFile(music);
        if (local == null) {
            // 预取好的文件（setCacheFile 给出的也在其中）
            local = DownloadProxy.findPrefetchFile(music.musicId);
        }
        if (local != null) {
            fromCache = true;
            bitrate = 0;
            format = extOf(local);
            return open(local);
        }
        if (music.musicId <= 0) {
            return ErrorCode.FILENOTEXIST;
        }
        if (!NetworkStateUtil.isAvaliable()) {
            return ErrorCode.NO_NETWORK;
        }
        fromCache = false;
        // The request takes its own generation, so a stop or another play issued before the link
        // arrives makes the link be ignored.
        final int gen = ++generation;
        setStatus(PlayProxy.Status.BUFFERING);
        // Buffering is announced before the network request, so the delegate shows waiting while
        // the link is fetched.
        notifyBuffering(true);
        final Music target = music;
        Runnable fetch = new Runnable() {
            @Override
            public void run() {
                // rank picks the quality by ordinal, clamped to 0..Q_LOSSLESS: a rank of -1 uses
                // the first quality, and a rank beyond Q_LOSSLESS uses Q_LOSSLESS.
                final DownloadProxy.Link link = DownloadProxy.requestSongLink(target, DownloadProxy.Quality.values()[
                        Math.min(Math.max(target.rank, 0), DownloadProxy.Quality.Q_LOSSLESS.ordinal())]);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (gen != generation) {
                            return;
                        }
                        if (link == null || TextUtils.isEmpty(link.url)) {
                            // No link, or a link without a URL, fails as NOT_VIP_USER only when
                            // the link is marked notPaid; otherwise it fails as
                            // NETWORK_ERROR_ANTISTEALING.
                            failed(link != null && link.notPaid ? ErrorCode.NOT_VIP_USER
                                    : ErrorCode.NETWORK_ERROR_ANTISTEALING);
                            return;
                        }
                        bitrate = link.bitrate;
                        format = link.format == null ? "" : link.format;
                        // open bumps the generation again, so from here only the new player's
                        // callbacks count.
                        ErrorCode code = open(HostNameResolver.resovleURL(link.url));
                        if (code != ErrorCode.SUCCESS) {
                            failed(code);
                        }
                    }
                });
            }
        };
        if (threadHandler != null) {
            threadHandler.getHandler().post(fetch);
        } else {
            new Thread(fetch, "PlayUrl").start();
        }
        // SUCCESS here only means the request was accepted; link and playback failures arrive
        // later through onFailed.
        return ErrorCode.SUCCESS;
    }

    @Override
    public ErrorCode playFM(FMContent fmContent) {
        curMusic = null;
        startPaused = false;
        rendered = false;
        startPos = 0;
        fromCache = false;
        // The format is taken from the URL's extension, so a URL without one logs an empty format.
        format = extOf(fmContent.getPlayUrl());
        notifyBuffering(true);
        return open(HostNameResolver.resovleURL(fmContent.getPlayUrl()));
    }

    @Override
    public ErrorCode playTencentAudioAd(Music music, int startPos) {
        // Ads play only from an existing local file; nothing is fetched from the network.
        if (!KwFileUtils.isExist(music.filePath)) {
            return ErrorCode.FILENOTEXIST;
        }
        curMusic = music;
        startPaused = false;
        rendered = false;
        this.startPos = Math.max(0, startPos);
        fromCache = true;
        format = extOf(music.filePath);
        return open(music.filePath);
    }

    private ErrorCode open(String source) {
        final int gen = ++generation;
        // The previous player is released before the new one is created, so only one player exists
        // at a time.
        releasePlayer();
        dataSource = source;
        bufferPercent = 0;
        preparingPercent = 0;
        rendered = false;
        player = new IjkMediaPlayer();
        // 准备好后由这里决定是否开始
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
        // Applied right after creation so the new player starts at the stored volume and balance.
        applyVolume();
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                if (gen != generation) {
                    return;
                }
                preparingPercent = 100;
                // The seek happens before start, so playback begins at startPos rather than at 0.
                if (startPos > 0) {
                    mp.seekTo(startPos);
                }
                // A pause during preparation leaves the player prepared but not started until
                // resume.
                if (!startPaused) {
                    mp.start();
                }
            }
        });
        player.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                // The percent is stored without a generation check; open resets it to 0 for each
                // new source.
                bufferPercent = percent;
            }
        });
        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                if (gen != generation) {
                    return false;
                }
                if (what == IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START) {
                    // This is the point where playback really counts as started: status becomes
                    // PLAYING, buffering ends, and the progress loop starts. Removing the task
                    // first keeps a single loop running.
                    rendered = true;
                    setStatus(PlayProxy.Status.PLAYING);
                    notifyBuffering(false);
                    if (delegate != null) {
                        delegate.onRealStart(System.currentTimeMillis());
                    }
                    mainHandler.removeCallbacks(progressTask);
                    mainHandler.post(progressTask);
                } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    notifyBuffering(true);
                } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    notifyBuffering(false);
                }
                return true;
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                if (gen == generation) {
                    onCompleted();
                }
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                if (gen == generation) {
                    // An IO extra maps to IO_ERROR; every other error is reported as DECODE_FAILE.
                    failed(extra == IMediaPlayer.MEDIA_ERROR_IO ? ErrorCode.IO_ERROR : ErrorCode.DECODE_FAILE);
                }
                return true;
            }
        });
        try {
            player.setDataSource(source);
            // Status starts as PAUSE when a pause is pending, so resume can still act on it.
            setStatus(startPaused ? PlayProxy.Status.PAUSE : PlayProxy.Status.BUFFERING);
            player.prepareAsync();
        } catch (Exception e) {
            // On a setDataSource or prepare failure the player is dropped and the status is STOP;
            // the caller gets IO_ERROR and the delegate is not told.
            LogMgr.e(TAG, "open failed: " + source + " " + e);
            releasePlayer();
            setStatus(PlayProxy.Status.STOP);
            return ErrorCode.IO_ERROR;
        }
        return ErrorCode.SUCCESS;
    }

    /**
     * Last buffering state reported, used so that repeated start or end events reach the delegate
     * only once.
     */
    private boolean waitingBuffer;

    private void notifyBuffering(boolean start) {
        // A repeated state is dropped. Without a delegate the state is still recorded, so the next
        // real change is the first one reported.
        if (waitingBuffer == start || delegate == null) {
            waitingBuffer = start;
            return;
        }
        waitingBuffer = start;
        if (start) {
            delegate.onWaitForBuffering();
        } else {
            delegate.onWaitForBufferingFinish();
        }
    }

    private void onCompleted() {
        mainHandler.removeCallbacks(progressTask);
        String file = dataSource;
        // The bump makes any late callback from the released player a no-op.
        generation++;
        releasePlayer();
        setStatus(PlayProxy.Status.STOP);
        if (delegate != null) {
            delegate.onStop(true, file);
        }
    }

    private void failed(ErrorCode code) {
        mainHandler.removeCallbacks(progressTask);
        generation++;
        releasePlayer();
        // Reset so that the next play's buffering start is reported to the delegate.
        waitingBuffer = false;
        setStatus(PlayProxy.Status.STOP);
        if (delegate != null) {
            delegate.onFailed(code, true);
        }
    }

    private void setStatus(PlayProxy.Status s) {
        status = s;
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private static String extOf(String path) {
        if (path == null) {
            return "";
        }
        int q = path.indexOf('?');
        String p = q >= 0 ? path.substring(0, q) : path;
        int dot = p.lastIndexOf('.');
        return dot >= 0 && dot > p.lastIndexOf('/') ? p.substring(dot + 1) : "";
    }

    @Override
    public void pause() {
        // Pause only acts while buffering or playing; in INIT, STOP or PAUSE it does nothing.
        if (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
            if (!rendered) {
                // Before the first audio is rendered, the flag stops onPrepared from starting
                // playback.
                startPaused = true;
            }
            if (player != null) {
                player.pause();
            }
            mainHandler.removeCallbacks(progressTask);
            setStatus(PlayProxy.Status.PAUSE);
            if (delegate != null) {
                delegate.onPause();
            }
        }
    }

    @Override
    public void resume() {
        if (status == PlayProxy.Status.PAUSE) {
            startPaused = false;
            if (player != null) {
                // 还在准备时 start 不起作用，准备好后自会开始
                player.start();
            }
            // Without rendered audio the status goes back to BUFFERING; the posted progress task
            // then exits at once, and rendering start posts it again.
            setStatus(rendered ? PlayProxy.Status.PLAYING : PlayProxy.Status.BUFFERING);
            mainHandler.removeCallbacks(progressTask);
            mainHandler.post(progressTask);
            if (delegate != null) {
                delegate.onContinue();
            }
        }
    }

    @Override
    public void stop(boolean notify) {
        mainHandler.removeCallbacks(progressTask);
        generation++;
        String file = dataSource;
        // Taken before the status is overwritten, so stopping an idle or already stopped player
        // sends no onStop.
        boolean wasActive = status != PlayProxy.Status.INIT && status != PlayProxy.Status.STOP;
        releasePlayer();
        waitingBuffer = false;
        setStatus(PlayProxy.Status.STOP);
        if (notify && wasActive && delegate != null) {
            delegate.onStop(false, file);
        }
    }

    @Override
    public void seek(int msec) {
        if (player != null) {
            // Negative positions are clamped to 0; without a player, such as during a link fetch,
            // the seek is dropped.
            player.seekTo(Math.max(0, msec));
        }
    }

    @Override
    public PlayProxy.Status getStatus() {
        return status;
    }

    @Override
    public int getCurrentPos() {
        return player == null ? 0 : (int) player.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return player == null ? 0 : (int) player.getDuration();
    }

    @Override
    public int getBufferPos() {
        return bufferPercent;
    }

    @Override
    public int getPreparingPercent() {
        return preparingPercent;
    }

    @Override
    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    @Override
    public void setCacheFile(String file, boolean playNow) {
        // 预取的文件按歌曲编号命名，play 时会找到它；playNow 时立即改播该文件
        if (playNow && curMusic != null && file != null) {
            // Reopening keeps startPos and any pending pause, and starts a new generation, so the
            // old player's callbacks are ignored.
            open(file);
        }
    }

    /**
     * Left and right volume from 0 to 100, kept so that a new player and balance changes reapply
     * them.
     */
    private int volumeLeft = 100;
    private int volumeRight = 100;

    @Override
    public void setVolume(int left, int right) {
        volumeLeft = left;
        volumeRight = right;
        applyVolume();
    }

    private void applyVolume() {
        if (player != null) {
            // The gain is volume times balance over 10000: volume 100 with balance 100 gives 1.0,
            // and volume 50 with balance 80 gives 0.4.
            player.setVolume(volumeLeft * effectParam.balanceLeft / 10000f,
                    volumeRight * effectParam.balanceRight / 10000f);
        }
    }

    @Override
    public boolean getPlayLogInfo(PlayProxy.PlayLogInfo info) {
        // Nothing has been opened yet, so there is no log info to fill.
        if (dataSource == null) {
            return false;
        }
        info.fromCache = fromCache;
        info.bitrate = bitrate;
        info.format = format;
        info.speed = 0;
        return true;
    }

    // 音效：播放器替身不处理声音，这里记下当前设置，平衡作用于左右音量

    public void setCarEffectType(int profileType, CarEffxParams params) {
        // Car parameters also carry a left and right balance, which is applied to the volume
        // immediately.
        effectParam.effectType = profileType;
        effectParam.carParams = params;
        if (params != null) {
            setVoiceBalance(params.balanceLeft, params.balanceRight);
        }
    }

    public void setEffectType(int profileType) {
        effectParam.effectType = profileType;
        // A plain effect clears the car parameters; the current balance is kept.
        effectParam.carParams = null;
    }

    public void setEqualizer(EqualizerItem item) {
        effectParam.equalizer = item;
    }

    public void setStrength(short strength) {
        effectParam.strength = strength;
    }

    public void setBassStrength(short strength) {
        effectParam.bassStrength = strength;
    }

    public void setVirtualizerStrength(short strength) {
        effectParam.virtualizerStrength = strength;
    }

    public void setVoiceBalance(int l, int r) {
        effectParam.balanceLeft = l;
        effectParam.balanceRight = r;
        applyVolume();
    }

    public void set3DSoundEnable(boolean enable) {
        effectParam.sound3DEnable = enable;
    }

    public void set3DSoundChannel(int channel, boolean enable) {
        // Out-of-range channel indexes are ignored.
        if (channel >= 0 && channel < effectParam.sound3DChannels.length) {
            effectParam.sound3DChannels[channel] = enable;
        }
    }
}
