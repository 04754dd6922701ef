/*
 * Owns one started HandlerThread and a Handler bound to its Looper, so work posted through
 * getHandler runs in order on that single thread until quit.
 */
package cn.zenrevik.core.messagemgr;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 自带消息循环的工作线程，getHandler 取得该线程的 Handler
 */
public final class ThreadMessageHandler {

	private final HandlerThread thread;
	private final Handler handler;

	public ThreadMessageHandler(String name) {
		thread = new HandlerThread(name);
		// start must come first, because getLooper returns null for a thread that has not started
		// and otherwise waits until the looper exists.
		thread.start();
		handler = new Handler(thread.getLooper());
	}

	public Handler getHandler() {
		return handler;
	}

	public void quit() {
		// After quit, getHandler still returns the same Handler, but messages posted to it are not
		// run.
		thread.quit();
	}
}
