/*
 * Abstraction over a stream player: URI setup, asynchronous prepare, start, pause, stop, release
 * and position or duration queries. It reports events to the IPlayerCallBack set through
 * setCallBack.
 */
package cn.zenrevik.show.mod.player;

import android.net.Uri;

import java.io.IOException;

/**
 * 直播播放器接口
 */
public interface IKwPlayer {
	void setCallBack(IPlayerCallBack callBack);

	void setUri(Uri uri) throws IOException;

	void setLiveUri(Uri uri);

	void prepareAsync(boolean smallProbe);

	void start();

	void pause();

	void setStayAwake(boolean awake);

	boolean isPlaying();

	long getCurrentPosition();

	long getDuration();

	void release();

	void onlyStop();
}
