/*
 * Stores strings in one private SharedPreferences file, separate from the ConfMgr files. Saving
 * commits synchronously and returns whether it succeeded, and loading returns the default when the
 * key is absent.
 */
package cn.zenrevik.base.config.basic;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 网页脚本等使用的简单键值存储
 */
public final class PrefsUtils {

	private static final String PREFS_NAME = "kwprefs";

	private PrefsUtils() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static boolean saveString(Context context, String key, String value) {
		return prefs(context).edit().putString(key, value).commit();
	}

	public static String loadString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}
}
