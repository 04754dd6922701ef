/*
 * Runs a GET on the NET job pool and reports the outcome through post, which wraps the listener
 * call in a MessageManager.postNow runner. The outcome is onSuccess with non-empty text,
 * onFail(EMPTY) for an empty body, or onFail(NET_ERROR) when the network check, the session result
 * or its status fails. Nothing is delivered if the listener is null.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.core.messagemgr.MessageManager;

/**
 * 简单的异步 GET：在网络线程请求，结果回到主线程
 */
public final class SimpleNetworkUtil {

	public enum FailState {
		/** 无网络或请求失败 */
		NET_ERROR,
		/** 请求成功但没有内容 */
		EMPTY
	}

	public interface SimpleNetworkListener {
		void onSuccess(String result);

		void onFail(FailState state);
	}

	private SimpleNetworkUtil() {
	}

	public static void request(final String url, final SimpleNetworkListener listener) {
		// The offline case goes through post like every other outcome, so the listener receives it
		// on the same path.
		if (!NetworkStateUtil.isAvaliable()) {
			post(listener, FailState.NET_ERROR, null);
			return;
		}
		KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
			@Override
			public void run() {
				HttpResult result = new HttpSession(10000L).get(url);
				if (result == null || !result.isOk()) {
					post(listener, FailState.NET_ERROR, null);
					return;
				}
				String text = result.dataToString();
				// An empty body is reported as EMPTY, never as a success with "".
				if (text == null || text.length() == 0) {
					post(listener, FailState.EMPTY, null);
				} else {
					post(listener, null, text);
				}
			}
		});
	}

	private static void post(final SimpleNetworkListener listener, final FailState state, final String text) {
		if (listener == null) {
			return;
		}
		MessageManager.getInstance().postNow(new MessageManager.Runner() {
			@Override
			public void call() {
				// A null state is the success marker, so text is read only on this branch.
				if (state == null) {
					listener.onSuccess(text);
				} else {
					listener.onFail(state);
				}
			}
		});
	}
}
