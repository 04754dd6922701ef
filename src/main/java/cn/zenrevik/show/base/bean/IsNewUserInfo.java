/*
 * Reads the new-user flag from the body's "isnewuser" key.
 */
package cn.zenrevik.show.base.bean;

import cn.zenrevik.show.base.netrunner.NetRequestBaseResult;

import org.json.JSONObject;

/**
 * 是否新用户
 */
public class IsNewUserInfo extends NetRequestBaseResult {
	public int newUserFlag;

	@Override
	protected void parseBody(Object body) {
		// -1 is stored when the key is missing or not a number.
		newUserFlag = ((JSONObject) body).optInt("isnewuser", -1);
	}
}
