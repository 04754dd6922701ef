/*
 * Static shortcuts over the ModMgr user manager for checking login, logging in with a password and
 * restoring a saved session.
 */
package cn.zenrevik.mod.userinfo;

import android.text.TextUtils;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.core.modulemgr.ModMgr;

/**
 * 页面常用的登录操作
 */
public class UserInfoHelper {

	/** 已登录，或恢复了上次保存的登录 **/
	public static boolean isLoggedIn() {
		return ModMgr.getUserInfoMgr().getLoginStatus() != UserInfo.modeNone;
	}

	/** 账号密码登录，结果经 IUserInfoMgrObserver_OnLogin 回来 **/
	public static void loginWithPassword(String username, String password) {
		ModMgr.getUserInfoMgr().loginByUserInfo(new UserInfo(username, password));
	}

	/**
	 * 启动时恢复保存的登录（LoginResultHandler 写入的 login_* 配置），再向服务器自动登录
	 */
	public static void restoreLogin() {
		IUserInfoMgr mgr = ModMgr.getUserInfoMgr();
		String sid = ConfMgr.getStringValue("", "login_sid", "");
		// Does nothing when someone is already logged in or no session id was saved, so a second
		// call is harmless.
		if (mgr.getLoginStatus() != UserInfo.modeNone || TextUtils.isEmpty(sid)) {
			return;
		}
		UserInfo info = mgr.getUserInfo();
		// A missing or non-numeric saved uid becomes 0.
		info.setUid(StringUtils.String2Int(ConfMgr.getStringValue("", "login_uid", "0"), 0));
		info.setSessionId(sid);
		info.setNickName(ConfMgr.getStringValue("", "login_nickname", ""));
		info.setToken(ConfMgr.getStringValue("", "login_headpic", ""));
		info.setUserName(ConfMgr.getStringValue("", "login_username", ""));
		info.setPassword(ConfMgr.getStringValue("", "login_password", ""));
		info.setAccount(ConfMgr.getStringValue("", "login_type", UserInfo.keyZero));
		info.setAge(UserInfo.modeAlt);
		// The filled info is handed to the manager first, so it is in place before restoreLogin
		// runs.
		mgr.setUserInfo(info);
		mgr.restoreLogin();
	}
}
