/*
 * Events a player reports to its owner: audio or video start, size changes with aspect ratio,
 * errors, stops, pauses, buffering, progress, automatic restarts and seek completion.
 */
package cn.zenrevik.show.mod.player;

/**
 * 直播播放器回调
 */
public interface IPlayerCallBack {
	void onVideoStartPlaying();

	void onAudioStartPlaying();

	void onVideoSizeChanged(int width, int height, int sarNum, int sarDen);

	void onEncounteredError();

	void onPlayerStopped();

	void onPlayerPaused();

	void onBuffering(float bufferPercent);

	void onProgress(int currentPosition);

	void onRestartAuto();

	void onSeekComplete();
}
