/*
 * Declares account callbacks: login, logout, registration and registration SMS each report a
 * success flag and a message, and a status change reports online state with a status string.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

/**
 * 登录、注销、注册及用户状态变化
 * 各回调默认什么也不做，实现者只覆盖关心的
 */
public interface IUserInfoMgrObserver extends IObserverBase {

	default void IUserInfoMgrObserver_OnLogin(boolean bSuccess, String msg, String from) {
	}

	default void IUserInfoMgrObserver_OnLogout(boolean bSuccess, String msg, int loginType) {
	}

	default void IUserInfoMgrObserver_OnReg(boolean bSuccess, String msg, String retMsg) {
	}

	default void IUserInfoMgrObserver_OnSendRegSms(boolean bSuccess, String msg, String retMsg) {
	}

	default void IUserInfoMgrObserver_OnUserStatusChange(boolean bOnline, String status) {
	}
}
