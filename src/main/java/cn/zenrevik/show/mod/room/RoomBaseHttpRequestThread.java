/*
 * Runs one GET request with a Referer header on the calling thread and passes the HttpResult to
 * the handler, unless the cancelled flag is set by the time the request returns.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.show.base.utils.XcUrlManagerUtils;
import cn.zenrevik.show.mod.chat.BaseResultHandler;

public class RoomBaseHttpRequestThread implements Runnable {
	private boolean cancelled = false;
	private String url = null;
	private BaseResultHandler handler = null;

	public RoomBaseHttpRequestThread(String url,
			BaseResultHandler handler) {
		this.url = url;
		this.handler = handler;
	}

	@Override
	public void run() {
		HttpSession session = new HttpSession(10000L);
		session.addHeader("Referer", XcUrlManagerUtils.jxHost);
		HttpResult result = session.get(this.url);
		// The flag is read only after the blocking get returns, so it stops the callback but not
		// the request.
		if (this.cancelled) {
			return;
		}
		if (this.handler != null) {
			this.handler.handleResult(result);
			return;
		}
	}
}
