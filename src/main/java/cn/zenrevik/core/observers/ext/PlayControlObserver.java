/*
 * Overrides all sixteen IPlayControlObserver callbacks with empty bodies, the same behaviour as
 * the interface defaults. A subclass overrides only the playback events it handles and can call
 * super directly on any of them.
 */
package cn.zenrevik.core.observers.ext;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.PlayDelegate;

import cn.zenrevik.core.observers.IPlayControlObserver;

/**
 * IPlayControlObserver 的空实现，子类只覆盖关心的回调
 */
public class PlayControlObserver implements IPlayControlObserver {

	@Override
	public void IPlayControlObserver_PreSart(Music music, boolean isPlay) {
	}

	@Override
	public void IPlayControlObserver_ReadyPlay(Music music) {
	}

	@Override
	public void IPlayControlObserver_Play(Music music) {
	}

	@Override
	public void IPlayControlObserver_RealPlay(Music music) {
	}

	@Override
	public void IPlayControlObserver_Pause() {
	}

	@Override
	public void IPlayControlObserver_Continue() {
	}

	@Override
	public void IPlayControlObserver_PlayStop(boolean hasNext) {
	}

	/**
	 * The error code and tryBest flag are dropped here, so failures reach no handler unless a
	 * subclass overrides this.
	 */
	@Override
	public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode errorCode, boolean tryBest) {
	}

	@Override
	public void IPlayControlObserver_WaitForBuffering() {
	}

	@Override
	public void IPlayControlObserver_WaitForBufferingFinish() {
	}

	@Override
	public void IPlayControlObserver_ChangeCurList() {
	}

	@Override
	public void IPlayControlObserver_ChangePlayMode(int playMode) {
	}

	/**
	 * Progress arrives as two ints on every update; this empty body ignores both.
	 */
	@Override
	public void IPlayControlObserver_Progress(int updateMs, int totalMs) {
	}

	@Override
	public void IPlayControlObserver_SetVolumn(int volume) {
	}

	@Override
	public void IPlayControlObserver_SetMute(boolean isMute) {
	}

	/**
	 * Both spectrum arrays are ignored here.
	 */
	@Override
	public void IPlayControlObserver_FFTDataReceive(float[] fDataL, float[] fDataR) {
	}
}
