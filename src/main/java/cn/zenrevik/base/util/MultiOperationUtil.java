/*
 * Debounces actions per string key: CanExcute stores the elapsed-realtime of each allowed call and
 * refuses the same key within 500 ms. All state sits in one static map guarded by the class lock.
 */
package cn.zenrevik.base.util;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * 防止连续点击：同一个键在间隔时间内只放行第一次
 */
public final class MultiOperationUtil {

	private static final long INTERVAL = 500L;

	private static final String KEY_CLICK = "MultiOperationUtil_click";

	private static final Map<String, Long> lastTimes = new HashMap<String, Long>();

	private MultiOperationUtil() {
	}

	public static synchronized boolean CanExcute(String key) {
		long now = SystemClock.elapsedRealtime();
		Long last = lastTimes.get(key);
		// 时钟比上次还早（宿主重新计时）时不拦
		if (last != null && now >= last && now - last < INTERVAL) {
			return false;
		}
		// Only allowed calls update the time, so taps every 400 ms go 0 allowed, 400 refused, 800
		// allowed.
		lastTimes.put(key, now);
		return true;
	}

	/**
	 * 应用启动时调用：新的一次运行没有先前的点击
	 */
	public static synchronized void clear() {
		lastTimes.clear();
	}

	/**
	 * 页面跳转共用的防连点
	 */
	public static boolean isCanToClick() {
		return CanExcute(KEY_CLICK);
	}
}
