/*
 * No-op base for IVoice2TextObserver, covering start, status, the result with its error code and
 * the recording-finished notice. Subclasses override only the callbacks they use.
 */
package cn.zenrevik.show.core.observers.ext;

import cn.zenrevik.show.core.observers.IVoice2TextObserver;

/**
 * IVoice2TextObserver 的空实现，子类只覆盖关心的方法
 */
public class Voice2TextObserver implements IVoice2TextObserver {
	@Override
	public void onVoice2TextResult(boolean success, String text, int errorCode) {
	}

	@Override
	public void onVoice2TextStart() {
	}

	@Override
	public void onVoice2TextStatus(boolean success) {
	}

	@Override
	public void recordFinished(boolean success, String message) {
	}
}
