/*
 * Wraps the platform's default TLS socket factory in one lazily built shared instance and passes
 * every socket it creates through enableTls before returning it. enableTls turns on TLSv1.2 and
 * TLSv1.1 when the socket supports them but has them switched off, and leaves every other protocol
 * as the platform set it. Cipher suite queries go straight to the wrapped factory.
 */
package cn.zenrevik.base.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import cn.zenrevik.base.log.LogMgr;

/**
 * 包装系统默认的 SSLSocketFactory，在新建的连接上打开系统支持的 TLSv1.1/TLSv1.2
 * （旧系统默认不启用）。证书校验仍由系统完成。
 */
public class KwSSLSocketFactory extends SSLSocketFactory {

	/**
	 * Order matters: missing protocols are appended in this order, so TLSv1.2 lands before
	 * TLSv1.1.
	 */
	private static final String[] WANTED = {"TLSv1.2", "TLSv1.1"};

	private static KwSSLSocketFactory instance;

	private final SSLSocketFactory base;

	private KwSSLSocketFactory(SSLSocketFactory base) {
		this.base = base;
	}

	/**
	 * 取共享的实例，系统 TLS 不可用时返回 null
	 */
	public static synchronized SSLSocketFactory getSocketFactory() {
		// A failed init is not cached, so the next call tries again; synchronized keeps concurrent
		// first calls from building two instances.
		if (instance == null) {
			try {
				SSLContext context = SSLContext.getInstance("TLS");
				// Null managers and random source make JSSE use its default key managers, trust
				// managers and randomness.
				context.init(null, null, null);
				instance = new KwSSLSocketFactory(context.getSocketFactory());
			} catch (Exception e) {
				LogMgr.e("KwSSLSocketFactory", "init failed: " + e);
				return null;
			}
		}
		return instance;
	}

	private Socket enableTls(Socket socket) {
		if (socket instanceof SSLSocket) {
			SSLSocket ssl = (SSLSocket) socket;
			List<String> supported = Arrays.asList(ssl.getSupportedProtocols());
			List<String> enabled = new ArrayList<String>(Arrays.asList(ssl.getEnabledProtocols()));
			// The enabled list keeps its own order and only gains entries at the end, e.g. enabled
			// [TLSv1] with all three supported becomes [TLSv1, TLSv1.2, TLSv1.1]; sockets that are
			// not SSLSocket come back untouched.
			for (String p : WANTED) {
				if (supported.contains(p) && !enabled.contains(p)) {
					enabled.add(p);
				}
			}
			ssl.setEnabledProtocols(enabled.toArray(new String[enabled.size()]));
		}
		return socket;
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return base.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return base.getSupportedCipherSuites();
	}

	@Override
	public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
		return enableTls(base.createSocket(s, host, port, autoClose));
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return enableTls(base.createSocket(host, port));
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
		return enableTls(base.createSocket(host, port, localHost, localPort));
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return enableTls(base.createSocket(host, port));
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
			throws IOException {
		return enableTls(base.createSocket(address, port, localAddress, localPort));
	}
}
