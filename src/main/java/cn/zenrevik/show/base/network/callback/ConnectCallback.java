package cn.zenrevik.show.base.network.callback;

import cn.zenrevik.show.base.network.AsyncSocket;

/**
 * Called when a connect attempt ends; socket is null when ex is set.
 */
public interface ConnectCallback {
	void onConnectCompleted(Exception ex, AsyncSocket socket);
}
