/*
 * Callback that UserinfoThread and KwjxUserinfoPostThread call from their run methods with the raw
 * HTTP result.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.base.http.HttpResult;

/**
 * 用户信息类请求的结果处理，在请求线程上调用
 */
public abstract class BaseUserMgrHandle {
	public abstract void onResult(HttpResult result);
}
