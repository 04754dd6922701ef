/*
 * Do-nothing implementation of ILivePlayObserver for listeners that want only some live-play
 * events. These include audio or video start, buffering, errors, notices and the outcome of
 * sending a gift with its LivePlayResult.
 */
package cn.zenrevik.show.core.observers.ext;

import cn.zenrevik.show.core.observers.ILivePlayObserver;
import cn.zenrevik.show.mod.liveplay.LivePlayResult;

/**
 * ILivePlayObserver 的空实现，子类只覆盖关心的方法
 */
public class LivePlayObserver implements ILivePlayObserver {
	@Override
	public void onLiveAudioStart() {
	}

	@Override
	public void onLiveBuffering(float bufferPercent) {
	}

	@Override
	public void onLiveError() {
	}

	@Override
	public void onLivePaused() {
	}

	@Override
	public void onLivePlayResult(LivePlayResult result) {
	}

	@Override
	public void onLiveProgress(int currentPosition) {
	}

	@Override
	public void onLiveStopped() {
	}

	/**
	 * sarNum and sarDen give the sample aspect ratio as a fraction, alongside the width and height
	 * in pixels.
	 */
	@Override
	public void onLiveVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
	}

	@Override
	public void onLiveVideoStart() {
	}

	@Override
	public void onNoticeError(String message) {
	}

	@Override
	public void onNoticeMessage(String message) {
	}

	@Override
	public void onSendGift(boolean success, String giftName, String giftNum, LivePlayResult result) {
	}
}
