/*
 * Starts online page requests on KwThreadPool and unpacks the compressed response format used for
 * cacheable types. The get overloads return at once, and results arrive through the listener from
 * an OnlineTask$OnlineThread. The shorter overload leaves isTag false.
 */
package cn.zenrevik.mod.quku;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.IOUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.KwThreadPool.JobType;

import java.util.zip.Inflater;

public class OnlineTask {

	public static void get(int category, int subCategory, OnlineExtra extra, OnRequestListener listener,
			boolean forceNetwork) {
		KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY,
				new OnlineTask$OnlineThread(category, subCategory, extra, listener, forceNetwork));
	}
	public static void get(int category, int subCategory, OnlineExtra extra, OnRequestListener listener,
			boolean forceNetwork,boolean isTag) {
		KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY,
				new OnlineTask$OnlineThread(category, subCategory, extra, listener, forceNetwork,isTag));
	}

	/**
	 * Expects a first line "sig=..." ending in CRLF, then a 4-byte compressed length, a 4-byte
	 * decompressed length and a zlib stream. Example: the first line "sig=abc" gives pos 7+2=9.
	 * With 100 raw bytes, the length fields take bytes 9 to 16, the stream starts at 17, and
	 * srcLength may be at most 100-9-8=83. Every CR and LF is removed from the inflated text, and
	 * the text is cut to start at the first "<?". Any failure is logged and returns null.
	 */
	static byte[] decodeResponse(HttpResult result) {
		String errorMsg = null;
		byte[] rawBytes = result.data;
		if (rawBytes != null && rawBytes.length > 6) {
			// 取第一行数据表示验证码的数据
			String firstLine = result.dataToString();
			String[] httpResponse = firstLine.split("\r\n");
			firstLine = httpResponse[0].trim();
			if (firstLine.startsWith("sig=")) {
				String sig = firstLine.substring("sig=".length()).trim();

				// 跳过第一行
				int pos = firstLine.getBytes().length;
				pos += "\r\n".getBytes().length;
				if (pos < 0 || pos > rawBytes.length - 8) {
					return null;
				}

				// 获取压缩数据的长度
				byte[] srcLengthArray = new byte[4];
				srcLengthArray[0] = rawBytes[pos];
				srcLengthArray[1] = rawBytes[pos + 1];
				srcLengthArray[2] = rawBytes[pos + 2];
				srcLengthArray[3] = rawBytes[pos + 3];
				int srcLength = IOUtils.parseInteger(srcLengthArray, false);
				if (srcLength < 0 || srcLength > rawBytes.length - pos - 8) {
					return null;
				}
				byte[] dstLengthArray = new byte[4];
				dstLengthArray[0] = rawBytes[pos + 4];
				dstLengthArray[1] = rawBytes[pos + 5];
				dstLengthArray[2] = rawBytes[pos + 6];
				dstLengthArray[3] = rawBytes[pos + 7];
				int dstLength = IOUtils.parseInteger(dstLengthArray, false);
				if (dstLength < 0) {
					return null;
				}
				// 解压数据
				Inflater decompresser = new Inflater();
				pos += 8;
				decompresser.setInput(rawBytes, pos, srcLength);
				byte[] dstArray = null;
				try{
					dstArray = new byte[dstLength];
				}catch (OutOfMemoryError e) {
					LogMgr.e("xiaoniu", "ys:handleQukuResult|oom");
					decompresser.end();
					return null;
				}
				try {
					decompresser.inflate(dstArray);
				} catch (Exception e) {
					LogMgr.e("xiaoniu", "ys:handleQukuResult|数据解压失败");
					return null;
				} finally {
					decompresser.end();
				}
				String text;
				try {
					text = new String(dstArray).replaceAll("\r", "").replaceAll("\n", "");
				} catch (OutOfMemoryError e) {
					LogMgr.e("xiaoniu", "ys:handleQukuResult|replace oom");
					return null;
				}
				try {
					dstArray = text.getBytes();
				} catch (OutOfMemoryError e) {
					LogMgr.e("xiaoniu", "ys:handleQukuResult|getBytes oom");
					return null;
				}
				byte[] prefix = { '<', '?' };
				int prefixPos = IOUtils.indexOf(dstArray, 0, prefix);
				// Without "<?" the text is rejected. When "<?" appears at a later offset, the
				// bytes before it are dropped.
				if (prefixPos == -1) {
					errorMsg = "ys:handleQukuResult|数据格式错误";
				} else {
					if (prefixPos != 0) {
						int length = dstArray.length - prefixPos;
						byte[] trimmed = null;
						try {
							trimmed = new byte[length];
						} catch (OutOfMemoryError e) {
							LogMgr.e("xiaoniu", "ys:handleQukuResult|oom");
							return null;
						}
						System.arraycopy(dstArray, prefixPos, trimmed, 0, length);
						dstArray = trimmed;
					}
					return dstArray;
				}
			} else {
				errorMsg = "firstLine not starsWith sig";
			}
		} else {
			errorMsg = "rawBytes is null or length <= 6";
		}
		LogMgr.e("xiaoniu", errorMsg);
		return null;
	}
}
