/*
 * Stand-in for the ijkplayer library's debug log helper (org.ijkplayer.pragma.DebugLog):
 * writes to android.util.Log.
 */
package org.ijkplayer.pragma;

import android.util.Log;

import java.util.Locale;

/**
 * Passes info and warning messages and stack traces straight to Android logging, because the debug
 * flag is fixed at true.
 */
public class DebugLog {
    public static final boolean ENABLE_DEBUG = true;

    public static void i(String tag, String msg) {
        if (ENABLE_DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void ifmt(String tag, String fmt, Object... args) {
        if (ENABLE_DEBUG) {
            Log.i(tag, String.format(Locale.US, fmt, args));
        }
    }

    public static void w(String tag, String msg) {
        if (ENABLE_DEBUG) {
            Log.w(tag, msg);
        }
    }

    public static void printStackTrace(Throwable e) {
        if (ENABLE_DEBUG) {
            e.printStackTrace();
        }
    }
}
