package cn.zenrevik.base.crypt;

/**
 * Reads the encrypted text form of a song: Base64 of its DES cipher bytes, keyed by the given
 * text. An empty key means the text is only Base64-coded.
 */
public class SecurityCoder {

    public static String decrypt(String data, String key) throws Exception {
        byte[] bytes = Base64Coder.decode(data);
        if (key != null && key.length() > 0) {
            bytes = DES.decrypt(bytes, key.getBytes("UTF-8"));
        }
        return new String(bytes, "UTF-8");
    }
}
