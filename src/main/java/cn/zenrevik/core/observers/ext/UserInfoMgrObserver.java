/*
 * Login, logout, registration, SMS-code and online-status callbacks all do nothing here, so a
 * listener extends this class and overrides just the events it handles.
 */
package cn.zenrevik.core.observers.ext;


import cn.zenrevik.core.observers.IUserInfoMgrObserver;

/**
 * IUserInfoMgrObserver 的空实现，子类只覆盖关心的回调
 */
public class UserInfoMgrObserver implements IUserInfoMgrObserver {

	@Override
	public void IUserInfoMgrObserver_OnLogin(boolean bSuccess, String msg, String from) {
	}

	@Override
	public void IUserInfoMgrObserver_OnLogout(boolean bSuccess, String msg, int loginType) {
	}

	@Override
	public void IUserInfoMgrObserver_OnReg(boolean bSuccess, String msg, String retMsg) {
	}

	@Override
	public void IUserInfoMgrObserver_OnSendRegSms(boolean bSuccess, String msg, String retMsg) {
	}

	/**
	 * Status changes carry an online flag plus a status text, and are ignored unless overridden.
	 */
	@Override
	public void IUserInfoMgrObserver_OnUserStatusChange(boolean bOnline, String status) {
	}
}
