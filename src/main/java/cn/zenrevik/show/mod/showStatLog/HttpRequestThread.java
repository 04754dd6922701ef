/*
 * Runnable that sends one GET with the Referer header to the given stat URL and drops the result.
 */
package cn.zenrevik.show.mod.showStatLog;

import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.show.base.utils.XcUrlManagerUtils;

/**
 * 发出统计日志请求，不关心结果
 */
public class HttpRequestThread implements Runnable {
	private final String url;

	public HttpRequestThread(String url) {
		this.url = url;
	}

	@Override
	public void run() {
		HttpSession session = new HttpSession(10000L);
		session.addHeader("Referer", XcUrlManagerUtils.jxHost);
		session.get(url);
	}
}
