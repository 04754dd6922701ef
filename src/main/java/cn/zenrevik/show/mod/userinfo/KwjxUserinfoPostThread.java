/*
 * Thread that POSTs the given body to a user-info URL with the Referer header and passes the
 * result to the handler on this same thread.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.show.base.utils.XcUrlManagerUtils;

/**
 * 线程-用户信息类 POST 请求，结果交给 handler
 */
public class KwjxUserinfoPostThread extends Thread {
	private final BaseUserMgrHandle handler;
	private final String url;
	private final byte[] body;

	public KwjxUserinfoPostThread(BaseUserMgrHandle handler, String url, byte[] body) {
		this.handler = handler;
		this.url = url;
		this.body = body;
	}

	@Override
	public void run() {
		HttpSession httpSession = new HttpSession(10000L);
		httpSession.addHeader("Referer", XcUrlManagerUtils.jxHost);
		// The handler gets the response as returned, unchecked, so onResult does its own checks. A
		// null handler simply discards it.
		HttpResult response = httpSession.post(url, body);
		if (handler != null) {
			handler.onResult(response);
		}
	}
}
