/*
 * GET counterpart of KwjxUserinfoPostThread: fetches the URL with the Referer header on this
 * thread and gives the response to the handler, or drops it when there is none.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.show.base.utils.XcUrlManagerUtils;

/**
 * 线程-用户信息类 GET 请求，结果交给 handler
 */
public class UserinfoThread extends Thread {
	private String url = null;
	private BaseUserMgrHandle handler = null;

	public UserinfoThread(BaseUserMgrHandle handler, String url) {
		this.handler = handler;
		this.url = url;
	}

	@Override
	public void run() {
		HttpSession httpSession = new HttpSession(10000L);
		httpSession.addHeader("Referer", XcUrlManagerUtils.jxHost);
		HttpResult response = httpSession.get(url);
		if (handler != null) {
			handler.onResult(response);
		}
	}
}
