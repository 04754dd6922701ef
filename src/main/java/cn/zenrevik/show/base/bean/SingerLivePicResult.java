/*
 * Takes an anchor's live cover by casting the body to a JSONObject and keeping its "pic" string.
 */
package cn.zenrevik.show.base.bean;

import cn.zenrevik.show.base.netrunner.NetRequestBaseResult;

import org.json.JSONObject;

/**
 * 主播直播封面
 */
public class SingerLivePicResult extends NetRequestBaseResult {
	public String picUrl;

	@Override
	protected void parseBody(Object body) {
		picUrl = getString((JSONObject) body, "pic");
	}
}
