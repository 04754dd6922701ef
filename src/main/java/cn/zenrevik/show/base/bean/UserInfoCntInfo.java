/*
 * Follow, fan and photo counts read from the "data" object of a response through the static parse.
 */
package cn.zenrevik.show.base.bean;

import org.json.JSONObject;

/**
 * 用户计数信息：关注数、粉丝数、照片数
 */
public class UserInfoCntInfo {
	private int followCount;
	private int fansCount;
	private int photoCount;

	/**
	 * 缺少 "data" 时返回 null
	 */
	public static UserInfoCntInfo parse(JSONObject json) {
		// Both a null json and a missing "data" object give null, so callers must check for null.
		JSONObject data = json == null ? null : json.optJSONObject("data");
		if (data == null) {
			return null;
		}
		UserInfoCntInfo info = new UserInfoCntInfo();
		// optInt turns a missing or non-numeric count into 0.
		info.followCount = data.optInt("followcnt");
		info.fansCount = data.optInt("fanscnt");
		info.photoCount = data.optInt("photocnt");
		return info;
	}
}
