package cn.zenrevik.show.base.network.callback;

import cn.zenrevik.show.base.network.ByteBufferList;
import cn.zenrevik.show.base.network.DataEmitter;

/**
 * Receives each chunk of data read from an emitter.
 */
public interface DataCallback {
	void onDataAvailable(DataEmitter emitter, ByteBufferList bb);
}
