/*
 * Empty implementation of IAudioLiveObserver. Every callback does nothing, so a listener extends
 * it and overrides only the audio-live events it handles.
 */
package cn.zenrevik.show.core.observers.ext;

import cn.zenrevik.show.base.netrunner.HttpResultData;
import cn.zenrevik.show.core.observers.IAudioLiveObserver;

/**
 * IAudioLiveObserver 的空实现，子类只覆盖关心的方法
 */
public class AudioLiveObserver implements IAudioLiveObserver {
	/**
	 * Both the result and the error callback hand over the raw HttpResultData, so any parsing
	 * belongs in the overriding subclass.
	 */
	@Override
	public void onAudioLiveResult(HttpResultData data) {
	}

	@Override
	public void onAudioLiveError(HttpResultData data) {
	}

	@Override
	public void onAudioLiveResumed() {
	}

	@Override
	public void onAudioLiveStarted() {
	}

	@Override
	public void onAudioLiveStopped() {
	}

	@Override
	public void onAudioLivePaused() {
	}
}
