/*
 * Soft assertions that log through LogMgr under the tag KwDebug instead of throwing, so a failed
 * check never stops the caller.
 */
package cn.zenrevik.base.util;

import android.os.Looper;

import cn.zenrevik.base.log.LogMgr;

/**
 * 调试断言：失败时只记日志，不中断运行
 */
public final class KwDebug {

	private static final String TAG = "KwDebug";

	private KwDebug() {
	}

	public static void classicAssert(boolean b) {
		classicAssert(b, "");
	}

	public static void classicAssert(boolean b, String msg) {
		if (!b) {
			LogMgr.e(TAG, "assert failed: " + msg);
		}
	}

	public static void classicAssert(boolean b, Throwable e) {
		if (!b) {
			LogMgr.logException(TAG, e);
		}
	}

	/**
	 * Compares the calling thread's Looper with the main one; a worker thread without a Looper
	 * gets null here and so fails the check.
	 */
	public static void mustMainThread() {
		classicAssert(Looper.myLooper() == Looper.getMainLooper(), "must run on main thread");
	}
}
