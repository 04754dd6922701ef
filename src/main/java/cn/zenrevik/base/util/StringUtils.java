/*
 * Holds null-tolerant string helpers: checks, int parsing with a default, a literal-character
 * split, extraction of the value after a colon, URL encoding wrappers that fall back to the input,
 * and a minimal JSON object builder.
 */
package cn.zenrevik.base.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 字符串工具
 */
public final class StringUtils {

	private StringUtils() {
	}

	public static boolean isNotEmpty(String s) {
		return s != null && s.length() > 0;
	}

	/**
	 * 只含数字且至少一位
	 */
	public static boolean isNumeric(String s) {
		if (s == null || s.length() == 0) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			// Character.isDigit also accepts non-ASCII Unicode digits, and a true result does not
			// mean the text fits in an int.
			if (!Character.isDigit(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public static boolean isLetter(char c) {
		// Covers ASCII letters only; accented or CJK letters return false.
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
	}

	/**
	 * 转换失败返回 defValue
	 */
	public static int String2Int(String s, int defValue) {
		if (s == null) {
			return defValue;
		}
		try {
			// Example: " 42 " gives 42. "4.5", "" and "2147483648" all throw NumberFormatException
			// and return defValue.
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	public static String getNotNullString(String s) {
		return s == null ? "" : s;
	}

	public static boolean equalsIgnoreCase(String a, String b) {
		// Two nulls count as equal; a null compared with a non-null is false in either order.
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	/**
	 * 按分隔符拆分，空段保留；null 或空串得到空数组
	 */
	public static String[] split(String s, char separator) {
		if (s == null || s.length() == 0) {
			return new String[0];
		}
		List<String> parts = new ArrayList<String>();
		int start = 0;
		int pos;
		// The separator is matched literally, not as a regex, and trailing empty parts are kept,
		// unlike String.split: "a,,b," gives "a", "", "b", "".
		while ((pos = s.indexOf(separator, start)) >= 0) {
			parts.add(s.substring(start, pos));
			start = pos + 1;
		}
		parts.add(s.substring(start));
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * 取 "键:值" 中的值，没有冒号时返回原串
	 */
	public static String getValueFromSetString(String s) {
		if (s == null) {
			return "";
		}
		int pos = s.indexOf(':');
		// Only the first colon splits, so "a:b:c" gives "b:c"; both branches trim the result.
		return pos < 0 ? s.trim() : s.substring(pos + 1).trim();
	}

	public static String encodeUrl(String s, String enc) throws UnsupportedEncodingException {
		// URLEncoder writes a space as '+'.
		return URLEncoder.encode(s, enc);
	}

	public static String decodeUrl(String s, String enc) throws UnsupportedEncodingException {
		// '+' decodes to a space; a malformed escape such as "%zz" throws
		// IllegalArgumentException, which the Try variant also catches.
		return URLDecoder.decode(s, enc);
	}

	/**
	 * 编码失败时返回原串
	 */
	public static String encodeUrlTry(String s, String enc) {
		if (s == null) {
			return null;
		}
		try {
			return encodeUrl(s, enc);
		} catch (Exception e) {
			return s;
		}
	}

	public static String decodeUrlTry(String s) {
		return decodeUrlTry(s, "UTF-8");
	}

	/**
	 * 解码失败（编码不支持或内容不合法）时返回原串
	 */
	public static String decodeUrlTry(String s, String enc) {
		if (s == null) {
			return null;
		}
		try {
			return decodeUrl(s, enc);
		} catch (Exception e) {
			return s;
		}
	}

	/**
	 * 拼成 JSON 对象文本。值按 toString 原样写入，字符串值由调用者自带引号
	 */
	public static String toJsonString(Map<String, ?> map) {
		StringBuilder sb = new StringBuilder("{");
		// A null map yields "{}".
		if (map != null) {
			boolean first = true;
			for (Map.Entry<String, ?> entry : map.entrySet()) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				// Keys are not escaped, and each value goes through append(Object), so a null
				// value becomes the bare word null. Example: entries n→1 and s→"x" (with the
				// quotes) give {"n":1,"s":"x"}, in the map's iteration order.
				sb.append('"').append(entry.getKey()).append("\":").append(entry.getValue());
			}
		}
		return sb.append('}').toString();
	}
}
