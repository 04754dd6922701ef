package cn.zenrevik.base.http;

import java.io.UnsupportedEncodingException;

/**
 * 一次 HTTP 请求的结果。code 为 HTTP 状态码，网络异常或取消时为 -1
 */
public class HttpResult {

	public int code = -1;

	public byte[] data;

	public String errorMessage;

	/** 实际请求的地址（经过 HostNameResolver 映射之后） */
	public String url;

	/** 服务器给出的内容长度，未知为 -1 */
	public long contentLength = -1;

	public boolean isOk() {
		return code >= 200 && code < 300;
	}

	/**
	 * 按 UTF-8 解码，无数据时返回 null
	 */
	public String dataToString() {
		if (data == null) {
			return null;
		}
		try {
			return new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(data);
		}
	}
}
