/*
 * Declares playback events for preparing and starting a Music, then pause, resume, stop and
 * failure. It also covers buffering waits, list and mode switches, progress, volume, mute and
 * spectrum arrays. Most events carry the Music concerned or one small value.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.messagemgr.IObserverBase;
import cn.zenrevik.service.PlayDelegate;

/**
 * 播放控制事件
 * 各回调默认什么也不做，实现者只覆盖关心的
 */
public interface IPlayControlObserver extends IObserverBase {

	default void IPlayControlObserver_PreSart(Music music, boolean isPlay) {
	}

	default void IPlayControlObserver_ReadyPlay(Music music) {
	}

	default void IPlayControlObserver_Play(Music music) {
	}

	default void IPlayControlObserver_RealPlay(Music music) {
	}

	default void IPlayControlObserver_Pause() {
	}

	default void IPlayControlObserver_Continue() {
	}

	default void IPlayControlObserver_PlayStop(boolean hasNext) {
	}

	/**
	 * A failure carries a PlayDelegate.ErrorCode together with a tryBest flag.
	 */
	default void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode errorCode, boolean tryBest) {
	}

	default void IPlayControlObserver_WaitForBuffering() {
	}

	default void IPlayControlObserver_WaitForBufferingFinish() {
	}

	default void IPlayControlObserver_ChangeCurList() {
	}

	default void IPlayControlObserver_ChangePlayMode(int playMode) {
	}

	default void IPlayControlObserver_Progress(int updateMs, int totalMs) {
	}

	default void IPlayControlObserver_SetVolumn(int volume) {
	}

	default void IPlayControlObserver_SetMute(boolean isMute) {
	}

	/**
	 * Left and right channel data arrive as two separate float arrays.
	 */
	default void IPlayControlObserver_FFTDataReceive(float[] fDataL, float[] fDataR) {
	}
}
