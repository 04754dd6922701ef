package cn.zenrevik.base.util;

import cn.zenrevik.base.crypt.Base64Coder;
import cn.zenrevik.base.crypt.KuwoDES;

import java.io.UnsupportedEncodingException;

/**
 * Reads the sign-in service's replies, coded like its requests (KSingUrlManagerUtils): Base64 of
 * DES cipher bytes. A reply that is not in that form is returned as it came.
 */
public class KSingUtils {

    public static String decodeKSing(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] data = Base64Coder.decode(text.replaceAll("\r\n", ""));
            byte[] plain = KuwoDES.decrypt(data, data.length, KuwoDES.SECRET_KEY, KuwoDES.SECRET_KEY_LENGTH);
            return plain == null ? text : new String(plain, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return text;
        }
    }
}
