/*
 * Base for login-service result handlers; subclasses read the user and the request type given at
 * construction while they handle the reply.
 */
package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResult;

/**
 * 登录服务请求的结果处理；UserThread 在网络线程上调用 handleLoginResult
 */
public abstract class ResultHandler {
	protected UserInfo userInfo;
	protected int type;

	public ResultHandler(UserInfo userInfo, int type) {
		this.userInfo = userInfo;
		this.type = type;
	}

	/** result 为 null 表示请求失败 **/
	public abstract void handleLoginResult(HttpResult result);
}
