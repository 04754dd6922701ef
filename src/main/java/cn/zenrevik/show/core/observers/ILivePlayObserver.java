/*
 * Live playback observer. Start, pause, stop and error signals carry no data. Buffering gives a
 * float percentage and progress an int position. Notice callbacks pass a message string, and gift
 * sending passes a success flag, gift name and count strings, and a LivePlayResult.
 */
package cn.zenrevik.show.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;
import cn.zenrevik.show.mod.liveplay.LivePlayResult;

/**
 * 直播播放观察者
 */
public interface ILivePlayObserver extends IObserverBase {
	void onLiveAudioStart();

	void onLiveBuffering(float bufferPercent);

	void onLiveError();

	void onLivePaused();

	void onLivePlayResult(LivePlayResult result);

	void onLiveProgress(int currentPosition);

	void onLiveStopped();

	/**
	 * Gives the new width and height, followed by sarNum and sarDen.
	 */
	void onLiveVideoSizeChanged(int width, int height, int sarNum, int sarDen);

	void onLiveVideoStart();

	void onNoticeError(String message);

	void onNoticeMessage(String message);

	void onSendGift(boolean success, String giftName, String giftNum, LivePlayResult result);
}
