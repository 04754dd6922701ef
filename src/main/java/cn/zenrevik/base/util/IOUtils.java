/*
 * Byte helpers: read a 4-byte int in either byte order, search a byte array for a pattern, and
 * write a string as UTF-8 and flush the stream.
 */
package cn.zenrevik.base.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 字节与流的工具
 */
public final class IOUtils {

	private IOUtils() {
	}

	/**
	 * 4 字节转 int，bigEndian 为 false 时低位在前
	 */
	public static int parseInteger(byte[] b, boolean bigEndian) {
		// A null or short array gives 0; only the first four bytes are read from longer arrays.
		if (b == null || b.length < 4) {
			return 0;
		}
		if (bigEndian) {
			// For bytes 00 00 01 02, big-endian gives 258 and little-endian gives 0x02010000.
			return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
		}
		return ((b[3] & 0xff) << 24) | ((b[2] & 0xff) << 16) | ((b[1] & 0xff) << 8) | (b[0] & 0xff);
	}

	/**
	 * 从 from 起查找 pattern 首次出现的位置，没有返回 -1
	 */
	public static int indexOf(byte[] src, int from, byte[] pattern) {
		if (src == null || pattern == null || pattern.length == 0) {
			return -1;
		}
		// A negative from is treated as 0, and the upper bound keeps src[i + j] inside the array;
		// a pattern longer than src gives -1.
		for (int i = Math.max(0, from); i <= src.length - pattern.length; i++) {
			int j = 0;
			while (j < pattern.length && src[i + j] == pattern[j]) {
				j++;
			}
			if (j == pattern.length) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 以 UTF-8 写入并刷新
	 */
	public static void writeString(OutputStream out, String s) throws IOException {
		if (out == null || s == null) {
			return;
		}
		// Null stream or null text is ignored; otherwise the bytes are flushed right away.
		out.write(s.getBytes("UTF-8"));
		out.flush();
	}
}
