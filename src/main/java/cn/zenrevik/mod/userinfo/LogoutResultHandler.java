package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.JsonUtils;
import cn.zenrevik.base.util.KSingUtils;
import cn.zenrevik.core.modulemgr.ModMgr;

import java.util.Map;

/**
 * 注销请求的结果。本地已在发请求前退出，这里清掉保存的登录，下次启动不再自动登录
 */
public class LogoutResultHandler extends ResultHandler {

	public LogoutResultHandler(UserInfo userInfo, int type) {
		super(userInfo, type);
	}

	@Override
	public void handleLoginResult(HttpResult result) {
		// 回复到达前又登录了时，保存的已是新的登录
		if (ModMgr.getUserInfoMgr().getLoginStatus() == UserInfo.modeNone) {
			ConfMgr.setStringValue("", "login_uid", "0", false);
			ConfMgr.setStringValue("", "login_sid", "", false);
			ConfMgr.setStringValue("", "login_password", "", false);
			ConfMgr.setBooleanValue("", "login_auto_login", false, false);
		}
		if (result == null || !result.isOk() || result.dataToString() == null) {
			LogMgr.e("LogoutResultHandler", "logout| network error");
			return;
		}
		Map<String, String> data = JsonUtils.jsonToMap(KSingUtils.decodeKSing(result.dataToString()).replaceAll("\r\n", ""));
		String ret = data == null ? null : data.get("result");
		LogMgr.i("LogoutResultHandler", "logout| type=" + type + " result=" + ret);
	}
}
