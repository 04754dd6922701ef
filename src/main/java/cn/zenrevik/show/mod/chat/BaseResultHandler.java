/*
 * Subclasses receive the finished HttpResult of one request through handleResult and act on it
 * there.
 */
package cn.zenrevik.show.mod.chat;

import cn.zenrevik.base.http.HttpResult;

/**
 * HTTP 请求结果处理；请求线程在工作线程上调用 handleResult
 */
public abstract class BaseResultHandler {
	public abstract void handleResult(HttpResult result);
}
