/*
 * Defines the user module. It covers login by password, SMS code, saved session or auto login, and
 * logout. It also stores and reads user and VIP info taken from the play, download and car VIP
 * queries. Callers push results in through the set and update methods and read state back through
 * the getters. getLoginStatus and getCurrentUserId tell whether someone is logged in.
 */
package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipInfo;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.http.IHttpNotify;
import cn.zenrevik.core.modulemgr.IModuleBase;
import cn.zenrevik.show.base.bean.UserPageInfo;

import java.util.List;

/**
 * 车机用户模块：登录（账号密码、短信验证码、自动登录）、注销、用户与会员信息。结果经 OBSERVER_USERINFO 通知
 */
public interface IUserInfoMgr extends IModuleBase {

	void setLoginState(int loginType);

	void setUserInfo(UserInfo userInfo);

	void setVipInfo(VipInfo vipInfo);

	/** 登录方式（UserInfo.keyZero…keyFive） **/
	void setLoginType(String loginType);

	/** 向手机发送登录验证码 **/
	void login(String phone, IHttpNotify notify);

	/** 下载鉴权返回的会员信息 **/
	void updateDownloadVipInfo(List<VipUserInfo> vipsList);

	/** 账号密码登录 **/
	void loginByUserInfo(UserInfo info);

	/** 播放鉴权返回的会员信息 **/
	void updatePlayVipInfo(List<VipUserInfo> vipPrivileges);

	UserInfo getUserInfo();

	/** 手机号+验证码登录 **/
	void updateUserInfo(UserInfo info);

	/** 车机会员信息（VipInfoGetTask） **/
	void updateVipList(List<VipUserInfo> vipHistory);

	/** 已登录时的 uid，否则 0 **/
	int getCurrentUserId();

	String getSessionId();

	/** UserInfo.modeNone / modeDefault / modeAlt **/
	int getLoginStatus();

	void refreshUserInfo();

	void logout();

	void resetUserInfo();

	VipInfo getVipInfo();

	String getNickName();

	VipUserInfo getVipUserInfo();

	VipUserInfo getCarPlayVip();

	VipUserInfo getLocalVipUserInfo();

	VipUserInfo getMusicVip();

	UserPageInfo getUserPageInfo();

	UserPageInfo getShowUserPageInfo();

	/** 用保存的 uid/sid 或账号密码重新登录 **/
	void autoLogin();

	/** 恢复上次保存的登录状态 **/
	void restoreLogin();
}
