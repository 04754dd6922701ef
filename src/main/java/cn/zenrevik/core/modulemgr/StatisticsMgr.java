/*
 * Holds one mutable map of shared log parameters and hands that same map to every caller.
 */
package cn.zenrevik.core.modulemgr;

import java.util.HashMap;

/**
 * 统计日志的公共参数，调用者直接修改返回的表
 */
public class StatisticsMgr {

	private final HashMap<String, String> logParams = new HashMap<String, String>();

	public HashMap<String, String> getLogParams() {
		return logParams;
	}
}
