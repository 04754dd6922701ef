/*
 * Declares callbacks carrying data handed over from a page script: a system message as a
 * JSONObject, an int my-info flag, login success, a pay result for a package name, and a
 * VipUserInfo result.
 */
package cn.zenrevik.core.observers;

import org.json.JSONObject;

import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.core.messagemgr.IObserverBase;

/**
 * 网页脚本回调
 * 各回调默认什么也不做，实现者只覆盖关心的
 */
public interface IWebJSCallBackObserver extends IObserverBase {

	default void IWebJSCallBackObserver_NotifySystemMsg(JSONObject json) {
	}

	default void IWebJSCallBackObserver_NotifyMyInfo(int isFirst) {
	}

	default void IWebJSCallBackObserver_NotifyLogin(boolean bSuccess) {
	}

	default void IWebJSCallBackObserver_NotifyPay(String packageName, int payResult, boolean userVip) {
	}

	default void IWebJSCallBackObserver_NotifyPayResult(VipUserInfo info, boolean isMemberVIP) {
	}
}
