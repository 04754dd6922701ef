/*
 * Subclasses take the raw HttpResult of one search request in handleResult. OnlineListMgrImpl
 * calls it on its network pool thread.
 */
package cn.zenrevik.show.mod.onlinelist;

import cn.zenrevik.base.http.HttpResult;

/**
 * 搜索类请求的结果处理，在请求线程上调用
 */
public abstract class BaseHandle {
	public abstract void handleResult(HttpResult result);
}
