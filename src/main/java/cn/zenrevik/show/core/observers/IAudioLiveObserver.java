/*
 * Audio-live observer: the result and error callbacks both carry an HttpResultData, while the
 * start, pause, resume and stop callbacks take no arguments.
 */
package cn.zenrevik.show.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;
import cn.zenrevik.show.base.netrunner.HttpResultData;

/**
 * 语音直播连麦观察者
 */
public interface IAudioLiveObserver extends IObserverBase {
	void onAudioLiveResult(HttpResultData data);

	void onAudioLiveError(HttpResultData data);

	void onAudioLiveResumed();

	void onAudioLiveStarted();

	void onAudioLiveStopped();

	void onAudioLivePaused();
}
