/*
 * Result of a channel-key request: parseBody casts the body to a JSONObject and keeps its "key"
 * string.
 */
package cn.zenrevik.show.base.bean;

import cn.zenrevik.show.base.netrunner.NetRequestBaseResult;

import org.json.JSONObject;

/**
 * 连麦频道 key
 */
public class ChannelKeyResult extends NetRequestBaseResult {
	public String key;

	@Override
	protected void parseBody(Object body) {
		key = getString((JSONObject) body, "key");
	}
}
