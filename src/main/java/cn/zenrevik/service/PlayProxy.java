/*
 * Entry point for playback requests: each call forwards to the PlayManager singleton. Two local
 * checks are added: a repeat request for the same still-buffering song within 300 ms is rejected,
 * and while disabled, resume is refused.
 */
package cn.zenrevik.service;

import android.os.SystemClock;

import cn.zenrevik.base.bean.FMContent;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.kwplayer.PlayManager;

/**
 * 播放服务对外的接口（MainService.getPlayProxy()），转给 PlayManager
 */
public final class PlayProxy {

    /** 播放状态 **/
    public enum Status {
        INIT, BUFFERING, PLAYING, PAUSE, STOP
    }

    /** 播放请求的受理结果；播放中的错误由 PlayDelegate.onFailed 报告 **/
    public enum ErrorCode {
        /**
         * Only describes whether the request was accepted; SUCCESS does not mean playback started.
         */
        SUCCESS, TOOFAST, NOCOPYRIGHT
    }

    /** 一次播放的日志信息 **/
    public static class PlayLogInfo {
        public boolean fromCache;
        public int bitrate;
        public String format = "";
        /** 下载速度，KB/s **/
        public int speed;
    }

    /** 同一首歌还在准备中、且在该时间(ms)内再次请求，视为点得太快 **/
    private static final long MIN_REPLAY_INTERVAL = 300;

    private boolean enabled = true;
    private Music lastMusic;
    private long lastPlayTime;

    /**
     * Package-private, so instances come from MainService.
     */
    PlayProxy() {
    }

    public void setDelegate(PlayDelegate delegate) {
        PlayManager.getInstance().setDelegate(delegate);
    }

    /**
     * 禁用时暂停，且在重新启用前不再恢复
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            PlayManager.getInstance().pause();
        }
    }

    public ErrorCode play(Music music, boolean autoStart, int startPos) {
        if (music.isUnavailable()) {
            return ErrorCode.NOCOPYRIGHT;
        }
        long now = SystemClock.elapsedRealtime();
        // The same Music object must be requested again: a tap at 1000 ms and a second at 1200 ms
        // while buffering returns TOOFAST, while one at 1350 ms is accepted. Rejected calls do not
        // move lastPlayTime.
        if (music == lastMusic && now - lastPlayTime < MIN_REPLAY_INTERVAL && getStatus() == Status.BUFFERING) {
            return ErrorCode.TOOFAST;
        }
        lastMusic = music;
        lastPlayTime = now;
        PlayManager.getInstance().play(music, autoStart, startPos);
        return ErrorCode.SUCCESS;
    }

    public void play(FMContent content) {
        PlayManager.getInstance().play(content);
    }

    public ErrorCode playAd(Music music, int startPos) {
        if (music == null) {
            // A null ad is reported as NOCOPYRIGHT rather than as a crash.
            return ErrorCode.NOCOPYRIGHT;
        }
        PlayManager.getInstance().playTencentAudioAd(music, startPos);
        return ErrorCode.SUCCESS;
    }

    public void pause() {
        PlayManager.getInstance().pause();
    }

    /**
     * 只有暂停中才恢复；禁用时不恢复，返回 false
     */
    public boolean resume() {
        // Also refuses when not paused, so a resume in STOP or PLAYING returns false without
        // reaching the player.
        if (!enabled || getStatus() != Status.PAUSE) {
            return false;
        }
        PlayManager.getInstance().resume();
        return true;
    }

    public void stop() {
        PlayManager.getInstance().stop();
    }

    public void seek(int msec) {
        PlayManager.getInstance().seek(msec);
    }

    public Status getStatus() {
        return PlayManager.getInstance().getStatus();
    }

    public boolean isBuffering() {
        return getStatus() == Status.BUFFERING;
    }

    public int getDuration() {
        return PlayManager.getInstance().getDuration();
    }

    public int getCurrentPos() {
        return PlayManager.getInstance().getCurrentPos();
    }

    public int getBufferedPercent() {
        return PlayManager.getInstance().getBufferPos();
    }

    public void prefetch(Music music) {
        PlayManager.getInstance().prefetch(music);
    }

    public void cancelPrefetch() {
        PlayManager.getInstance().canclePrefetch();
    }

    public PlayLogInfo getPlayLogInfo() {
        return PlayManager.getInstance().getPlayLogInfo();
    }
}
