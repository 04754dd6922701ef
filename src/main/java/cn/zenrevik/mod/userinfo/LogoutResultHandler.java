/*
 * Logs the server's reply to a logout. The body is decoded, CRLFs are stripped, it is read as a
 * JSON map, and its result field is logged along with the request type. Nothing local changes
 * here.
 */
package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.JsonUtils;
import cn.zenrevik.base.util.KSingUtils;

import java.util.Map;

/**
 * 注销请求的结果。本地已在发请求前退出并清掉保存的登录，这里只记下服务器的回复
 */
public class LogoutResultHandler extends ResultHandler {

	public LogoutResultHandler(UserInfo userInfo, int type) {
		super(userInfo, type);
	}

	@Override
	public void handleLoginResult(HttpResult result) {
		if (result == null || !result.isOk() || result.dataToString() == null) {
			LogMgr.e("LogoutResultHandler", "logout| network error");
			return;
		}
		Map<String, String> data = JsonUtils.jsonToMap(KSingUtils.decodeKSing(result.dataToString()).replaceAll("\r\n", ""));
		// When the map is null, the log shows result=null.
		String ret = data == null ? null : data.get("result");
		LogMgr.i("LogoutResultHandler", "logout| type=" + type + " result=" + ret);
	}
}
