/*
 * Repeating timer on one shared main-Looper Handler: start posts the tick, and each tick reposts
 * itself before calling back, so callbacks always run on the main thread. stop clears the running
 * flag and removes pending ticks, and start calls stop first, so a restart never leaves two chains
 * of ticks.
 */
package cn.zenrevik.base.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程定时器：每隔 interval 毫秒回调一次，直到 stop 或达到指定次数
 */
public final class KwTimer {

	public interface Listener {
		void onTimer(KwTimer timer);
	}

	private static final Handler handler = new Handler(Looper.getMainLooper());

	private final Listener listener;
	private final Runnable runnable;
	private volatile int interval;
	private volatile int remain;
	private volatile boolean running;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!running) {
				return;
			}
			// remain is -1 when unlimited and is never decremented then; with times=3 it goes 3,
			// 2, 1, 0, and the third tick clears running so nothing is reposted, yet that tick
			// still calls back.
			if (remain > 0) {
				remain--;
				if (remain == 0) {
					running = false;
				}
			}
			// Reposting before the callback keeps the callback's run time out of the interval and
			// lets the callback cancel the new post by calling stop.
			if (running) {
				handler.postDelayed(this, interval);
			}
			if (listener != null) {
				listener.onTimer(KwTimer.this);
			} else {
				runnable.run();
			}
		}
	};

	public KwTimer(Listener listener) {
		this.listener = listener;
		this.runnable = null;
	}

	public KwTimer(Runnable runnable) {
		this.listener = null;
		this.runnable = runnable;
	}

	/**
	 * 一直重复，直到 stop
	 */
	public void start(int interval) {
		start(interval, -1);
	}

	/**
	 * times 为回调次数，小于等于 0 表示不限
	 */
	public void start(int interval, int times) {
		stop();
		this.interval = interval;
		this.remain = times > 0 ? times : -1;
		this.running = true;
		handler.postDelayed(tick, interval);
	}

	public void stop() {
		running = false;
		handler.removeCallbacks(tick);
	}

	public boolean isRunnig() {
		return running;
	}
}
