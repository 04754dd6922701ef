package cn.zenrevik.show.base.network;

import java.io.ByteArrayOutputStream;

/**
 * Bytes received in one read.
 */
public class ByteBufferList {
	private final ByteArrayOutputStream data = new ByteArrayOutputStream();

	public ByteBufferList(byte[] buf, int len) {
		data.write(buf, 0, len);
	}

	/**
	 * All bytes held.
	 */
	public byte[] getAllByteArray() {
		return data.toByteArray();
	}
}
