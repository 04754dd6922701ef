package cn.zenrevik.show.base.network;

import cn.zenrevik.show.base.network.callback.CompletedCallback;

/**
 * Socket helpers.
 */
public class Util {
	/**
	 * Writes data to the socket; callback (may be null) gets the write error or null.
	 */
	public static void sendData(AsyncSocket socket, byte[] data, CompletedCallback callback) {
		Exception error = null;
		if (socket == null) {
			error = new IllegalStateException("no socket");
		} else {
			try {
				socket.write(data);
			} catch (Exception e) {
				error = e;
			}
		}
		if (callback != null) {
			callback.onCompleted(error);
		}
	}
}
