/*
 * Reads and writes typed settings in SharedPreferences files chosen by section. Each call opens
 * the file for its section, and the getters return the given default instead of throwing on a type
 * mismatch. The setters commit synchronously, return whether the commit succeeded, and only then,
 * if asked, post a notice with the section and key.
 */
package cn.zenrevik.base.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IConfigMgrObserver;
import cn.zenrevik.kwmusiccar.App;

/**
 * 配置管理：按 section 分文件存于 SharedPreferences，section 为空时用默认文件。
 * set 系列最后一个参数为 true 时通知 OBSERVER_CONF 观察者。
 */
public final class ConfMgr {

	private static final String DEFAULT_SECTION = "kwconfig";

	private ConfMgr() {
	}

	private static SharedPreferences prefs(String section) {
		// Example: an empty or null section uses "kwconfig", and section "vip" uses
		// "kwconfig_vip".
		String name = TextUtils.isEmpty(section) ? DEFAULT_SECTION : DEFAULT_SECTION + "_" + section;
		return App.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static String getStringValue(String section, String key, String defValue) {
		try {
			return prefs(section).getString(key, defValue);
		} catch (ClassCastException e) {
			// SharedPreferences throws ClassCastException when the key holds another type; for
			// strings and booleans the default is returned.
			return defValue;
		}
	}

	public static int getIntValue(String section, String key, int defValue) {
		try {
			return prefs(section).getInt(key, defValue);
		} catch (ClassCastException e) {
			// A number stored under a different type, such as a long or float, is converted with
			// intValue, and anything else gives the default. Example: a stored long 5 reads back
			// as 5.
			Object value = prefs(section).getAll().get(key);
			return value instanceof Number ? ((Number) value).intValue() : defValue;
		}
	}

	public static long getLongValue(String section, String key, long defValue) {
		try {
			return prefs(section).getLong(key, defValue);
		} catch (ClassCastException e) {
			Object value = prefs(section).getAll().get(key);
			return value instanceof Number ? ((Number) value).longValue() : defValue;
		}
	}

	public static boolean getBooleanValue(String section, String key, boolean defValue) {
		try {
			return prefs(section).getBoolean(key, defValue);
		} catch (ClassCastException e) {
			return defValue;
		}
	}

	public static boolean setStringValue(String section, String key, String value, boolean notify) {
		// commit writes before it returns, so the result shows whether the value was saved; the
		// notification below runs either way.
		boolean ret = prefs(section).edit().putString(key, value).commit();
		changed(section, key, notify);
		return ret;
	}

	public static boolean setIntValue(String section, String key, int value, boolean notify) {
		boolean ret = prefs(section).edit().putInt(key, value).commit();
		changed(section, key, notify);
		return ret;
	}

	public static boolean setLongValue(String section, String key, long value, boolean notify) {
		boolean ret = prefs(section).edit().putLong(key, value).commit();
		changed(section, key, notify);
		return ret;
	}

	public static boolean setBooleanValue(String section, String key, boolean value, boolean notify) {
		boolean ret = prefs(section).edit().putBoolean(key, value).commit();
		changed(section, key, notify);
		return ret;
	}

	private static void changed(final String section, final String key, boolean notify) {
		if (!notify) {
			return;
		}
		// Observers receive only the section and key and must read the new value themselves.
		MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_CONF,
				new MessageManager.Caller<IConfigMgrObserver>() {
					@Override
					public void call() {
						ob.IConfigMgrObserver_ItemChanged(section, key);
					}
				});
	}
}
