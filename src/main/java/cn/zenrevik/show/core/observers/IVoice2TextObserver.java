/*
 * Callbacks a speech-to-text listener receives. It extends IObserverBase, and Voice2TextObserver
 * gives every callback an empty body so a listener overrides only what it needs.
 */
package cn.zenrevik.show.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

/**
 * 语音转文字观察者
 */
public interface IVoice2TextObserver extends IObserverBase {
	void onVoice2TextResult(boolean success, String text, int errorCode);

	void onVoice2TextStart();

	void onVoice2TextStatus(boolean success);

	/** 录音结束；失败时 message 带错误码 */
	void recordFinished(boolean success, String message);
}
