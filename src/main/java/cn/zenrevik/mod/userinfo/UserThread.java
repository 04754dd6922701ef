/*
 * Performs one GET on the URL with the given HttpSession, or a new one, and passes the result to
 * the handler. Nothing is passed when the URL is null or the session was cancelled in the
 * meantime.
 */
package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;

/**
 * 请求一次登录服务的地址，把结果交给 handler
 */
public class UserThread implements Runnable {
	private HttpSession session;
	private final String url;
	private final ResultHandler handler;

	public UserThread(HttpSession session, String url, ResultHandler handler) {
		this.session = session;
		this.url = url;
		this.handler = handler;
	}

	@Override
	public void run() {
		// A null URL skips the request, and the handler is never called.
		if (url == null) {
			return;
		}
		// 没有传入会话时新建一个
		if (session == null) {
			session = new HttpSession(20000L);
		}
		HttpResult result = session.get(url);
		// 被取消的请求不再处理结果
		if (session.isCancelled()) {
			LogMgr.d("UserThread", "cancelled: " + url);
			return;
		}
		if (handler != null) {
			handler.handleLoginResult(result);
		}
	}
}
