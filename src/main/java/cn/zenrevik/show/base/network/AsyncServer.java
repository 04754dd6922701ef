package cn.zenrevik.show.base.network;

import cn.zenrevik.show.base.network.callback.ConnectCallback;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Opens TCP connections off the calling thread and reports them to a ConnectCallback.
 */
public class AsyncServer {
	private static final AsyncServer instance = new AsyncServer();
	private static final int CONNECT_TIMEOUT = 10 * 1000;

	public static AsyncServer getDefault() {
		return instance;
	}

	/**
	 * Connects to host:port; the callback runs on the connecting thread, then reading starts.
	 */
	public void connectSocket(final String host, final int port, final ConnectCallback callback) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				AsyncSocket asyncSocket;
				try {
					Socket socket = new Socket();
					socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
					asyncSocket = new AsyncSocket(socket);
				} catch (Exception e) {
					callback.onConnectCompleted(e, null);
					return;
				}
				callback.onConnectCompleted(null, asyncSocket);
				asyncSocket.startReading();
			}
		}, "AsyncServer-connect");
		t.setDaemon(true);
		t.start();
	}
}
