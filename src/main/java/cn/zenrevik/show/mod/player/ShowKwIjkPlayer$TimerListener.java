package cn.zenrevik.show.mod.player;

import cn.zenrevik.base.util.KwTimer;

/**
 * Buffering timer of ShowKwIjkPlayer, ticking every second while the player buffers. Each tick
 * reports the buffering progress; after 10 s of buffering the stream is restarted.
 */
class ShowKwIjkPlayer$TimerListener implements KwTimer.Listener {
	static final long MAX_BUFFER_TIME = 10 * 1000;

	final ShowKwIjkPlayer player;

	ShowKwIjkPlayer$TimerListener(ShowKwIjkPlayer player) {
		this.player = player;
	}

	@Override
	public void onTimer(KwTimer timer) {
		if (player.bufferStartTime <= 0) {
			timer.stop();
			return;
		}
		long elapsed = System.currentTimeMillis() - player.bufferStartTime;
		if (elapsed >= MAX_BUFFER_TIME) {
			timer.stop();
			player.bufferStartTime = 0;
			player.retryPlayback();
			return;
		}
		if (player.callBack != null) {
			player.callBack.onBuffering(elapsed * 100f / MAX_BUFFER_TIME);
		}
	}
}
