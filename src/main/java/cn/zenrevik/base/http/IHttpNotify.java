/*
 * Receives an asynchronous HttpSession request's events, each with its session; progress calls
 * also carry the received bytes and their valid length.
 */
package cn.zenrevik.base.http;

/**
 * 异步请求的通知。total 为内容总长（未知为 -1），current 为已收到的字节数
 */
public interface IHttpNotify {

	void IHttpNotifyStart(HttpSession session, int total, HttpResult result);

	void IHttpNotifyProgress(HttpSession session, int total, int current, byte[] data, int length);

	void IHttpNotifyFinish(HttpSession session, HttpResult result);

	void IHttpNotifyFailed(HttpSession session, HttpResult result);
}
