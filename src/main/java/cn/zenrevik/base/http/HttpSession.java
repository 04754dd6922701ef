/*
 * Runs every HTTP request through one private request method. That method follows redirects, keeps
 * the body in memory, writes it to a file, or both, and sends start and progress notices through
 * deliver, with the async paths adding a finish or failure notice. The public calls differ only in
 * the arguments they pass to request and in how the result comes back: returned directly, through
 * a listener, or through IHttpNotify. A session holds its headers, timeout and live connection, so
 * cancel on any thread can break a running request. The cancelled flag then stops further
 * redirects, reads and notices.
 */
package cn.zenrevik.base.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.HostNameResolver;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.core.messagemgr.MessageManager;

/**
 * 基于 HttpURLConnection 的请求会话。每个地址（包括重定向的地址）都先经过
 * HostNameResolver.resovleURL 映射。
 * get/post/download 为同步调用；asyncGet/asyncDownload 在线程池中执行，
 * 通知默认抛到主线程，setSyncMode(true) 时改为在调用线程上直接执行并通知。
 */
public class HttpSession {

	private static final String TAG = "HttpSession";

	private static final long DEFAULT_TIMEOUT = 15000L;

	/**
	 * Up to five redirects are followed; a sixth 3xx response is returned as the result and counts
	 * as a failure.
	 */
	private static final int MAX_REDIRECTS = 5;

	private static final int BUFFER_SIZE = 8 * 1024;

	/**
	 * Used for both the connect and read timeouts, cast to int milliseconds in open.
	 */
	private long timeout = DEFAULT_TIMEOUT;

	/**
	 * Keeps insertion order, and adding the same key again replaces its value. The headers apply
	 * to every request and redirect of this session.
	 */
	private final Map<String, String> headers = new LinkedHashMap<String, String>();

	/**
	 * When true, the async calls run on the calling thread and notices are delivered inline
	 * instead of through the main thread.
	 */
	private boolean syncMode = false;

	private volatile boolean cancelled = false;

	/**
	 * Set by open and cleared when request ends, so cancel can disconnect whichever connection is
	 * active.
	 */
	private volatile HttpURLConnection connection;

	public HttpSession() {
	}

	public HttpSession(long timeout) {
		this.timeout = timeout;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	public void addHeader(String key, String value) {
		headers.put(key, value);
	}

	public void setSyncMode(boolean syncMode) {
		this.syncMode = syncMode;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * 取消后不再发出任何通知，正在进行的连接被断开
	 */
	public void cancel() {
		cancelled = true;
		HttpURLConnection conn = connection;
		if (conn != null) {
			// Disconnecting makes a blocking connect or read throw; request catches that and
			// reports code -1 with the message "cancelled".
			conn.disconnect();
		}
	}

	public HttpResult get(String url) {
		return request(url, null, null, 0, false, null);
	}

	public HttpResult post(String url, byte[] body) {
		// A null body becomes an empty array, so the request is still sent as POST.
		return request(url, body == null ? new byte[0] : body, null, 0, false, null);
	}

	/**
	 * 同步 GET，成功时返回内容文本，否则返回 null
	 */
	public static String getString(String url) {
		HttpResult result = new HttpSession().get(url);
		if (result != null && result.isOk()) {
			return result.dataToString();
		}
		return null;
	}

	/**
	 * 同步下载到文件，成功返回 true
	 */
	public boolean download(String url, String filePath) {
		HttpResult result = request(url, null, filePath, 0, false, null);
		// Only a 2xx status counts; the body is written to the file and not kept in memory.
		return result.isOk();
	}

	/**
	 * 同步下载到文件，结果的 data 中也带有下载到的内容
	 */
	public void download(String url, String filePath, HttpSessionListener listener) {
		HttpResult result = request(url, null, filePath, 0, true, null);
		// After cancel the listener gets no callback at all.
		if (listener == null || cancelled) {
			return;
		}
		if (result.isOk()) {
			listener.onHttpResponse(result);
		} else if (result.code > 0) {
			listener.onHttpServerFailed(new IOException("http code is " + result.code));
		} else {
			listener.onHttpException(new IOException(result.errorMessage));
		}
	}

	public void asyncGet(final String url, final IHttpNotify notify) {
		runAsync(new Runnable() {
			@Override
			public void run() {
				HttpResult result = request(url, null, null, 0, false, notify);
				notifyEnd(result, notify);
			}
		});
	}

	/**
	 * 断点续传：文件已有 localSize 字节时从该位置请求，服务器不支持续传则重新写整个文件
	 */
	public void asyncDownload(final String url, final int localSize, final String filePath,
			final IHttpNotify notify) {
		runAsync(new Runnable() {
			@Override
			public void run() {
				HttpResult result = request(url, null, filePath, localSize, false, notify);
				notifyEnd(result, notify);
			}
		});
	}

	private void runAsync(Runnable r) {
		if (syncMode) {
			// In sync mode the call runs on the caller's thread and blocks until the request ends.
			r.run();
		} else {
			KwThreadPool.runThread(KwThreadPool.JobType.NET, r);
		}
	}

	private void notifyEnd(final HttpResult result, final IHttpNotify notify) {
		if (notify == null) {
			return;
		}
		deliver(new Runnable() {
			@Override
			public void run() {
				// Each finished request that is not cancelled ends in exactly one of finish or
				// failure.
				if (result.isOk()) {
					notify.IHttpNotifyFinish(HttpSession.this, result);
				} else {
					notify.IHttpNotifyFailed(HttpSession.this, result);
				}
			}
		});
	}

	private void deliver(final Runnable r) {
		// Checked here and again when the posted runner runs, because cancel may happen while the
		// runner waits in the main-thread queue.
		if (cancelled) {
			return;
		}
		if (syncMode) {
			r.run();
			return;
		}
		MessageManager.getInstance().postNow(new MessageManager.Runner() {
			@Override
			public void call() {
				if (!cancelled) {
					r.run();
				}
			}
		});
	}

	/**
	 * body 非 null 时为 POST；filePath 非 null 时内容写入文件（keepData 为 true 时同时保留在 data 中）
	 */
	private HttpResult request(String url, byte[] body, String filePath, long resumeFrom, boolean keepData,
			final IHttpNotify notify) {
		final HttpResult result = new HttpResult();
		if (url == null || url.length() == 0) {
			result.errorMessage = "empty url";
			return result;
		}
		String current = url;
		HttpURLConnection conn = null;
		try {
			// Each pass opens one connection; a followed redirect disconnects it and loops with
			// the new address.
			for (int redirects = 0; ; redirects++) {
				if (cancelled) {
					result.errorMessage = "cancelled";
					return result;
				}
				current = HostNameResolver.resovleURL(current);
				result.url = current;
				conn = open(current, body, resumeFrom);
				int code = conn.getResponseCode();
				// 304 is not followed and is stored as the final code; a 3xx without a Location
				// header is also returned as it is.
				if (code >= 300 && code < 400 && code != 304 && redirects < MAX_REDIRECTS) {
					String location = conn.getHeaderField("Location");
					if (location != null) {
						// A relative Location is resolved against the address just requested.
						current = new URL(new URL(current), location).toString();
						conn.disconnect();
						// 307 and 308 keep the method and body. Other redirects drop the body, so
						// open sends the next request as GET.
						if (code != 307 && code != 308) {
							body = null;
						}
						continue;
					}
				}
				result.code = code;
				break;
			}
			// This is -1 when the server sends no length.
			result.contentLength = conn.getContentLength();
			if (!result.isOk()) {
				result.errorMessage = conn.getResponseMessage();
				// The error body, when there is one, is kept in data so callers can read the
				// server's message.
				InputStream err = conn.getErrorStream();
				if (err != null) {
					result.data = readAll(err, null, true, -1, null);
				}
				return result;
			}
			// Narrowed to int for the notices; an unknown length stays -1.
			final int total = (int) result.contentLength;
			if (notify != null) {
				// Start is sent only after a 2xx status, and before any progress notice.
				deliver(new Runnable() {
					@Override
					public void run() {
						notify.IHttpNotifyStart(HttpSession.this, total, result);
					}
				});
			}
			InputStream in = conn.getInputStream();
			if (filePath == null) {
				// Without a file path the body is always kept in memory.
				result.data = readAll(in, null, true, total, notify);
			} else {
				File file = new File(filePath);
				File parent = file.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				// 206 表示服务器按 Range 续传，接在已有内容后面；否则从头写
				boolean append = resumeFrom > 0 && result.code == HttpURLConnection.HTTP_PARTIAL;
				// Example: resuming from 1,000 bytes appends when the reply is 206, but truncates
				// the file and rewrites it from byte 0 when the reply is 200.
				OutputStream out = new FileOutputStream(file, append);
				try {
					result.data = readAll(in, out, keepData, total, notify);
				} finally {
					out.close();
				}
			}
		} catch (Exception e) {
			// Any failure leaves code -1, including an I/O error after part of the file was
			// written; the bytes already written stay in the file.
			result.code = -1;
			result.errorMessage = cancelled ? "cancelled" : String.valueOf(e);
			LogMgr.e(TAG, "request failed: " + current + " " + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			// Cleared so a later cancel does not disconnect a finished connection.
			connection = null;
		}
		return result;
	}

	private HttpURLConnection open(String url, byte[] body, long resumeFrom) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Published before connecting so cancel can abort the connect or the body upload as well.
		connection = conn;
		if (conn instanceof HttpsURLConnection) {
			// The custom socket factory is set only when one is available; otherwise the platform
			// default stays in place.
			SSLSocketFactory factory = KwSSLSocketFactory.getSocketFactory();
			if (factory != null) {
				((HttpsURLConnection) conn).setSSLSocketFactory(factory);
			}
		}
		// Redirects are handled in request, so every hop goes through the address mapping and the
		// redirect limit.
		conn.setInstanceFollowRedirects(false);
		conn.setConnectTimeout((int) timeout);
		conn.setReadTimeout((int) timeout);
		conn.setUseCaches(false);
		for (Map.Entry<String, String> entry : headers.entrySet()) {
			conn.setRequestProperty(entry.getKey(), entry.getValue());
		}
		if (resumeFrom > 0) {
			// Asks for everything from resumeFrom to the end; a 206 reply shows that the server
			// honored it.
			conn.setRequestProperty("Range", "bytes=" + resumeFrom + "-");
		}
		if (body != null) {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Sends Content-Length up front instead of buffering the whole body first.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream os = conn.getOutputStream();
			try {
				os.write(body);
			} finally {
				os.close();
			}
		} else {
			conn.setRequestMethod("GET");
		}
		return conn;
	}

	/**
	 * 读完输入流，out 不为 null 时写入 out；keep 为 true 时返回读到的内容，否则返回 null
	 */
	private byte[] readAll(InputStream in, OutputStream out, boolean keep, final int total,
			final IHttpNotify notify) throws IOException {
		ByteArrayOutputStream bos = keep ? new ByteArrayOutputStream() : null;
		byte[] buffer = new byte[BUFFER_SIZE];
		int current = 0;
		try {
			int len;
			while ((len = in.read(buffer)) != -1) {
				// Cancel stops the loop with an IOException, which request turns into a failed
				// result.
				if (cancelled) {
					throw new IOException("cancelled");
				}
				if (out != null) {
					out.write(buffer, 0, len);
				}
				if (bos != null) {
					bos.write(buffer, 0, len);
				}
				current += len;
				if (notify != null) {
					// Copied because the buffer is reused by the next read before the posted
					// notice runs on the main thread.
					final byte[] chunk = new byte[len];
					System.arraycopy(buffer, 0, chunk, 0, len);
					// cur is the running byte count. If each read fills the buffer, a 20,000-byte
					// body gives notices at 8192, 16384 and 20000.
					final int cur = current;
					deliver(new Runnable() {
						@Override
						public void run() {
							notify.IHttpNotifyProgress(HttpSession.this, total, cur, chunk, chunk.length);
						}
					});
				}
			}
		} finally {
			// The input stream is closed even when writing fails; request closes the output
			// stream.
			in.close();
		}
		return bos == null ? null : bos.toByteArray();
	}
}
