/*
 * Each method wraps its arguments in a MessageManager caller and posts it to the
 * OBSERVER_VOICE2TEXT observers. SendNotice$4, for example, passes success and message on to
 * recordFinished.
 */
package cn.zenrevik.show.mod.voice2text;

import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;

/**
 * 语音转文字的通知，发给 OBSERVER_VOICE2TEXT 的观察者
 */
public final class SendNotice {

	/** 识别结束：成功时 errorCode 为 -1，失败时 text 为 null */
	public static void sendResult(boolean success, String text, int errorCode) {
		// The recognizer's init callback lands here on failure, with success false, null text and
		// the init code.
		MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_VOICE2TEXT, new SendNotice$1(success, text, errorCode));
	}

	/** 开始说话 */
	public static void sendBeginOfSpeech() {
		MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_VOICE2TEXT, new SendNotice$2());
	}

	/** 录音结束，等识别结果 */
	public static void sendRecordFinished(boolean success, String message) {
		MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_VOICE2TEXT, new SendNotice$4(success, message));
	}

	/** 识别出的文字是否发出 */
	public static void setShouldSend(boolean shouldSend) {
		MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_VOICE2TEXT, new SendNotice$3(shouldSend));
	}
}
