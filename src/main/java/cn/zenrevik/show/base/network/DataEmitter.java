package cn.zenrevik.show.base.network;

import cn.zenrevik.show.base.network.callback.DataCallback;

/**
 * Source of incoming data.
 */
public interface DataEmitter {
	/**
	 * Sets the callback that receives incoming data.
	 */
	void setDataCallback(DataCallback callback);
}
