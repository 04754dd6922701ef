/*
 * Converts bytes to Base64 characters and back through two lookup tables, with wrappers that add
 * an XOR pass with a repeating key or convert text in a charset. encode turns each group of three
 * input bytes into four output characters. decode strips trailing padding, rebuilds the bytes, and
 * rejects anything outside the alphabet with IllegalArgumentException, which the string wrappers
 * turn into null.
 */
package cn.zenrevik.base.crypt;

import java.io.UnsupportedEncodingException;

/**
 * Base64 (RFC 4648 alphabet, with '=' padding) used by the request encoders. The keyed forms XOR
 * the bytes with the key, repeated, before encoding and after decoding.
 */
public class Base64Coder {
    private static final char[] MAP1 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    /**
     * Reverse table indexed by character code: alphabet characters map to their 6-bit value, and
     * every other code below 128 maps to -1.
     */
    private static final byte[] MAP2 = new byte[128];

    static {
        for (int i = 0; i < MAP2.length; i++) {
            MAP2[i] = -1;
        }
        for (int i = 0; i < 64; i++) {
            MAP2[MAP1[i]] = (byte) i;
        }
    }

    public static char[] encode(byte[] in, int len) {
        // oDataLen counts the characters that carry data, and oLen the padded length. Example: len
        // 4 gives oDataLen 6 and oLen 8, so the last two characters are '='; len 5 gives 7 and 8,
        // so there is one '='.
        int oDataLen = (len * 4 + 2) / 3;
        int oLen = ((len + 2) / 3) * 4;
        char[] out = new char[oLen];
        int ip = 0;
        int op = 0;
        while (ip < len) {
            int i0 = in[ip++] & 0xff;
            // Missing bytes in the last group are read as 0; the padding test below decides
            // whether their characters are written.
            int i1 = ip < len ? in[ip++] & 0xff : 0;
            int i2 = ip < len ? in[ip++] & 0xff : 0;
            out[op] = MAP1[i0 >>> 2];
            op++;
            out[op] = MAP1[((i0 & 3) << 4) | (i1 >>> 4)];
            op++;
            // op is compared only after the first two characters of a group are written, so only
            // the third and fourth positions can become padding.
            out[op] = op < oDataLen ? MAP1[((i1 & 0xf) << 2) | (i2 >>> 6)] : '=';
            op++;
            out[op] = op < oDataLen ? MAP1[i2 & 0x3F] : '=';
            op++;
        }
        return out;
    }

    public static byte[] decode(String s) {
        char[] in = s.trim().toCharArray();
        int iLen = in.length;
        // Padding is dropped first, so iLen counts only data characters.
        while (iLen > 0 && in[iLen - 1] == '=') {
            iLen--;
        }
        // Example: four characters ending in "==" leave iLen 2 and oLen 6/4 = 1, so one byte is
        // produced.
        int oLen = (iLen * 3) / 4;
        byte[] out = new byte[oLen];
        int ip = 0;
        int op = 0;
        while (ip < iLen) {
            int i0 = in[ip++];
            // A short final group is filled with 'A', whose value is 0, so the extra bits are zero
            // and the oLen checks below discard them.
            int i1 = ip < iLen ? in[ip++] : 'A';
            int i2 = ip < iLen ? in[ip++] : 'A';
            int i3 = ip < iLen ? in[ip++] : 'A';
            // Checked before the table lookup because MAP2 has only 128 entries, and a higher code
            // would index past it.
            if (i0 > 127 || i1 > 127 || i2 > 127 || i3 > 127) {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }
            int b0 = MAP2[i0];
            int b1 = MAP2[i1];
            int b2 = MAP2[i2];
            int b3 = MAP2[i3];
            // Whitespace or any other non-alphabet character inside the text fails here, since
            // trim removes it only at the ends.
            if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0) {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }
            int o0 = (b0 << 2) | (b1 >>> 4);
            int o1 = ((b1 & 0xf) << 4) | (b2 >>> 2);
            int o2 = ((b2 & 3) << 6) | b3;
            out[op++] = (byte) o0;
            if (op < oLen) {
                out[op++] = (byte) o1;
            }
            if (op < oLen) {
                out[op++] = (byte) o2;
            }
        }
        return out;
    }

    public static char[] encodeWithKey(byte[] in, int len, String key) {
        // The XOR runs before encoding, so decodeWithKey undoes it after decoding with the same
        // key.
        return encode(xor(in, len, key), len);
    }

    public static byte[] decodeWithKey(String s, String key) {
        byte[] data = decode(s);
        return xor(data, data.length, key);
    }

    /**
     * Decodes text and reads it in the given charset. Returns null when the text is not Base64;
     * an unknown charset is thrown to the caller.
     */
    public static String decodeString(String s, String charset) throws UnsupportedEncodingException {
        try {
            return new String(decode(s), charset);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static String decodeString(String s, String charset, String key) {
        try {
            return new String(decodeWithKey(s, key), charset);
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Encodes a text (UTF-8) as Base64, e.g. a password before it is sent.
     */
    public static String encodeString(String s) {
        try {
            byte[] data = s.getBytes("UTF-8");
            return new String(encode(data, data.length));
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    private static byte[] xor(byte[] in, int len, String key) {
        byte[] out = new byte[len];
        // A null or empty key leaves the bytes unchanged. Otherwise the key bytes repeat: with a
        // 3-byte key, the fourth data byte is XORed with the first key byte.
        byte[] k = key == null ? new byte[0] : key.getBytes();
        for (int i = 0; i < len; i++) {
            out[i] = k.length == 0 ? in[i] : (byte) (in[i] ^ k[i % k.length]);
        }
        return out;
    }
}
