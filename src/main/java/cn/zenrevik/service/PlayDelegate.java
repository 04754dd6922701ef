/*
 * Callbacks through which the player side reports start, progress, buffering, pause, stop,
 * failure, download completion, spectrum and volume events to one listener, together with the
 * error codes used by play requests and onFailed.
 */
package cn.zenrevik.service;

import cn.zenrevik.base.bean.Music;

/**
 * 播放器回调：PlayManager 和播放控制器在主线程调用，PlayControlImpl 实现
 */
public interface PlayDelegate {

    /**
     * Failure kinds returned by the play controllers and passed to onFailed.
     */
    enum ErrorCode {
        SUCCESS, UNKNOWN, IO_ERROR, DECODE_FAILE, NO_DECODER, FILENOTEXIST, NO_SDCARD, NO_SPACE,
        NO_NETWORK, ONLYWIFI, DOWNWHENPLAY, NETWORK_ERROR_ANTISTEALING, NETWORK_ERROR_DOWNERR,
        OTHERDOWNERR, NO_COPY_RIGHT, NOT_VIP_USER, NOT_CAR_VIP_USER, SONG, ALBUM, Check_Fail,
        AUDIOFOCUS_REQUEST_FAILD
    }

    /** 当前播放的内容 **/
    enum PlayContent {
        MUSIC, FM, ALBUM
    }

    /** isCVA：本地已有文件 **/
    void onPreStart(boolean isCVA);

    /** 真正开始出声，time 为开始的时刻(ms) **/
    void onRealStart(long time);

    void onPlayProgress(int curPos, int totalLen, int percent);

    void onWaitForBuffering();

    void onWaitForBufferingFinish();

    void onPause();

    void onContinue();

    /** forceKeep：用户停止；ep：播放的文件 **/
    void onStop(boolean forceKeep, String ep);

    void onFailed(ErrorCode type, boolean isSwitch);

    /** 边听边存完成，path 为存好的文件 **/
    void onDownloadFinished(String path, Music music);

    /**
     * Spectrum samples for the left and right channels.
     */
    void onFFTData(float[] fDataL, float[] fDataR);

    void onVolumeChanged(int volume);

    void onMuteChanged(boolean isMute);
}
