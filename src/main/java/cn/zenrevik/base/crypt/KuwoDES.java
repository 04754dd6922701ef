package cn.zenrevik.base.crypt;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) over the first len bytes of the data, with the first 8 bytes of the
 * key. Used for the encrypted q= parameter of the service requests.
 */
public class KuwoDES {
    public static final byte[] SECRET_KEY = "YOUR_SECRET_KEY".getBytes();

    public static final int SECRET_KEY_LENGTH = SECRET_KEY.length;

    /** Returns null when the key is shorter than 8 bytes or the cipher fails. */
    public static byte[] encrypt(byte[] data, int len, byte[] key, int keyLen) {
        return run(Cipher.ENCRYPT_MODE, data, len, key, keyLen);
    }

    /** Returns null when the data is not a whole DES block sequence for this key. */
    public static byte[] decrypt(byte[] data, int len, byte[] key, int keyLen) {
        return run(Cipher.DECRYPT_MODE, data, len, key, keyLen);
    }

    private static byte[] run(int mode, byte[] data, int len, byte[] key, int keyLen) {
        if (data == null || key == null || keyLen < 8 || key.length < 8) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
            return cipher.doFinal(data, 0, len);
        } catch (Exception e) {
            return null;
        }
    }
}
