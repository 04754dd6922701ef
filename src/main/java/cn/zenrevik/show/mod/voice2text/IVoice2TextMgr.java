/*
 * Module contract to start and stop recording for speech recognition, each call given an Android
 * Context.
 */
package cn.zenrevik.show.mod.voice2text;

import android.content.Context;

import cn.zenrevik.core.modulemgr.IModuleBase;

/**
 * 语音转文字：开始录音识别，结果经 SendNotice 通知
 */
public interface IVoice2TextMgr extends IModuleBase {
	void startRecord(Context context);

	void stopRecognition(Context context);
}
