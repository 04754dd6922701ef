/*
 * Interface for a concrete player, driven by PlayManager: play requests return an ErrorCode,
 * controls change state, and getters report status, position, duration and buffering.
 */
package cn.zenrevik.service.kwplayer;

import cn.zenrevik.base.bean.FMContent;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.PlayDelegate.ErrorCode;
import cn.zenrevik.service.PlayProxy;

/**
 * 播放控制器：PlayManager 通过它驱动具体的播放器
 */
public interface IPlayCtrl {

    ErrorCode play(Music music, boolean autoStart, int startPos);

    ErrorCode playFM(FMContent fmContent);

    ErrorCode playTencentAudioAd(Music music, int startPos);

    void pause();

    void resume();

    /** notify 为 true 时通知 delegate 已停止 **/
    void stop(boolean notify);

    void seek(int msec);

    PlayProxy.Status getStatus();

    int getCurrentPos();

    int getDuration();

    /** 已缓冲的百分比 **/
    int getBufferPos();

    /**
     * Progress of preparation as a percent.
     */
    int getPreparingPercent();

    /** 播放到该时刻(ms)停止，-1 为播完 **/
    void setEndTime(int endTime);

    /** 预取好的文件，play 再次播放同一首歌时直接使用 **/
    void setCacheFile(String file, boolean playNow);

    /** 左右声道音量，0 到 100 **/
    void setVolume(int left, int right);

    /**
     * Fills info and returns true only when there is something to report.
     */
    boolean getPlayLogInfo(PlayProxy.PlayLogInfo info);
}
