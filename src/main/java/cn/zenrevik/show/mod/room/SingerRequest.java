/*
 * Holds the singer list that search requests fill and read back. Also provides a UTF-8
 * URL-decoding helper that returns null, not an exception, for null or undecodable input, so
 * callers can pass missing values straight to setters.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.show.base.bean.Singer;

import java.util.ArrayList;

public class SingerRequest extends BaseRequest {
	protected ArrayList<Singer> singers = new ArrayList<Singer>();

	public static String decodeString(String str) {
		if (str == null) {
			return null;
		}
		try {
			return StringUtils.decodeUrl(str, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	public ArrayList<Singer> getSingers() {
		return singers;
	}
}
