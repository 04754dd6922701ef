package cn.zenrevik.jx.base.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.Normalizer;

/**
 * String checks and decoding used by the chat and live code.
 */
public class StringUtils {

    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }

    /**
     * True when s has at least one character that is not white space.
     */
    public static boolean isNotBlank(String s) {
        return s != null && s.trim().length() > 0;
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Only digits, at least one; a sign or a point does not count.
     */
    public static boolean isNumeric(String s) {
        if (s == null || s.length() == 0) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Like isNumeric, but a leading minus sign is allowed.
     */
    public static boolean isNumber(String s) {
        if (s == null) {
            return false;
        }
        return isNumeric(s.startsWith("-") ? s.substring(1) : s);
    }

    /**
     * URL-decodes s with the charset; null stays null and a bad input comes back unchanged. An
     * unknown charset is thrown to the caller, as URLDecoder does.
     */
    public static String decode(String s, String charset) throws UnsupportedEncodingException {
        if (s == null) {
            return null;
        }
        try {
            return URLDecoder.decode(s, charset);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    public static String urlDecode(String s) {
        try {
            return decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * URL-decodes and brings the text to the composed Unicode form; null gives "".
     */
    public static String normalize(String s) {
        if (s == null) {
            return "";
        }
        return Normalizer.normalize(urlDecode(s), Normalizer.Form.NFC);
    }
}
