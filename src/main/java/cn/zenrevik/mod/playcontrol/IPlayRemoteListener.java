/*
 * Playback events that PlayControlImpl relays to the active player, music or FM: progress,
 * buffering, start, stop, failure and finished downloads. It also sends a notice just before it
 * switches the active content.
 */
package cn.zenrevik.mod.playcontrol;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.PlayDelegate;

public interface IPlayRemoteListener {
    void onBeforeChangePlayContent();

    void onDownloadFinished(String path, Music music);

    void onFailed(PlayDelegate.ErrorCode errorCode, boolean isSwitch);

    void onMusicChanged(Music music);

    void onOnRestart();

    void onPlayProgress(int curPos, int totalLen, int percent);

    void onPreStart(boolean isStart);

    void onRealStart(long time);

    void onStop(boolean forceKeep, String ep, int extra);

    void onWaitForBuffering();

    void onWaitForBufferingFinish();
}
