/*
 * Lazily created singleton that loads the saved comma-separated ids once, in its constructor, and
 * rewrites the whole list whenever a new id is added.
 */
package cn.zenrevik.mod.vipnew;

import android.text.TextUtils;

import cn.zenrevik.base.config.ConfMgr;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 已扣费（已消费）的歌曲 id，由 CostDeducter 记录，保存在配置里；再次下载这些歌不再提示付费
 */
public class ConsumptionQueryUtil {
	private static final String KEY = "vip_consumed_ids";
	private static ConsumptionQueryUtil instance;

	private final Set<Long> consumed = new LinkedHashSet<Long>();

	public static synchronized ConsumptionQueryUtil getInstance() {
		if (instance == null) {
			instance = new ConsumptionQueryUtil();
		}
		return instance;
	}

	private ConsumptionQueryUtil() {
		String saved = ConfMgr.getStringValue("", KEY, "");
		if (!TextUtils.isEmpty(saved)) {
			// Entries are trimmed and bad ones are dropped, so "12, 34,x" loads as 12 and 34.
			for (String id : saved.split(",")) {
				try {
					consumed.add(Long.parseLong(id.trim()));
				} catch (NumberFormatException e) {
					// 跳过坏数据
				}
			}
		}
	}

	public synchronized boolean hasConsumed(long musicId) {
		// Ids of zero or below are never reported as consumed.
		return musicId > 0 && consumed.contains(musicId);
	}

	/** 记一首已扣费的歌 **/
	public synchronized void addConsumed(long musicId) {
		// The set rejects duplicates, so the config is written only for a new id, and the saved
		// string keeps the insertion order.
		if (musicId > 0 && consumed.add(musicId)) {
			ConfMgr.setStringValue("", KEY, TextUtils.join(",", consumed), false);
		}
	}
}
