/*
 * Static wrappers over android.util.Log with several aliases per level: d and debug write debug,
 * i, info and log write info, e and error write error, and verbose writes verbose. The Throwable
 * variants log the stack trace under an empty message, with tag "Exception" when no tag is given.
 */
package cn.zenrevik.base.log;

import android.util.Log;

/**
 * 日志输出，各级别都写到android.util.Log
 */
public final class LogMgr {

	private LogMgr() {
	}

	public static void d(String tag, String msg) {
		// String.valueOf turns a null message into the text "null".
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void verbose(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void log(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void exception(String tag, Throwable e) {
		Log.e(tag, "", e);
	}

	public static void logError(String tag, Throwable e) {
		Log.e(tag, "", e);
	}

	public static void logException(String tag, Throwable e) {
		Log.e(tag, "", e);
	}

	public static void logException(Throwable e) {
		Log.e("Exception", "", e);
	}
}
