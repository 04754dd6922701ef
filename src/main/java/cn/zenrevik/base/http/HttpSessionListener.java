package cn.zenrevik.base.http;

/**
 * HttpSession.download(url, file, listener) 的回调，在请求线程上调用
 */
public interface HttpSessionListener {

	/** 服务器返回了非 2xx 状态码 */
	void onHttpServerFailed(Throwable exception);

	/** 连接或读写出错 */
	void onHttpException(Throwable exception);

	/** 成功，response.data 为下载到的内容 */
	void onHttpResponse(HttpResult response);
}
