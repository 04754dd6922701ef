/*
 * Hashes a text's UTF-8 bytes with MD5 and writes the digest as hex. A null text, or a missing
 * algorithm or charset, gives null, and getMD5 is the same call under another name.
 */
package cn.zenrevik.base.crypt;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a text's UTF-8 bytes as 32 lowercase hex digits.
 */
public class MD5 {

    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // The high and low four bits each become one digit, so leading zeros stay: the
                // byte 0x0a becomes "0a".
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return null;
        }
    }

    public static String getMD5(String text) {
        return encode(text);
    }
}
