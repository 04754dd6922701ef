package cn.zenrevik.ui.urlmanage;

import cn.zenrevik.base.crypt.Base64Coder;
import cn.zenrevik.base.crypt.KuwoDES;

/**
 * Builds the sign-in service URLs: the parameters are DES-encrypted and Base64-coded after the
 * prefix, which ends in "q=". The same coding is used for the service's replies (KSingUtils).
 */
public class KSingUrlManagerUtils {

    public static String createUrl(String prefix, byte[] data) {
        return prefix + encode(data);
    }

    public static String encode(byte[] data) {
        byte[] encrypted = KuwoDES.encrypt(data, data.length, KuwoDES.SECRET_KEY, KuwoDES.SECRET_KEY_LENGTH);
        return new String(Base64Coder.encode(encrypted, encrypted.length));
    }
}
