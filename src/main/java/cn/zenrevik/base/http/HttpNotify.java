/*
 * Implements all four IHttpNotify callbacks as empty methods, so a subclass overrides only the
 * start, progress, finish or failure it needs.
 */
package cn.zenrevik.base.http;

/**
 * IHttpNotify 的适配类，子类只覆盖关心的通知
 */
public class HttpNotify implements IHttpNotify {

	@Override
	public void IHttpNotifyStart(HttpSession session, int total, HttpResult result) {
	}

	@Override
	public void IHttpNotifyProgress(HttpSession session, int total, int current, byte[] data, int length) {
	}

	@Override
	public void IHttpNotifyFinish(HttpSession session, HttpResult result) {
	}

	@Override
	public void IHttpNotifyFailed(HttpSession session, HttpResult result) {
	}
}
