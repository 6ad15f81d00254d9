/*
 * Decrypts Base64 text with Triple DES in ECB mode with PKCS5 padding, using one of two keys. Both
 * keys are built once in the static initializer from strings returned by JNIHelper. The keys and
 * the Cipher instance are static and shared by every decrypt call, which re-initialises the cipher
 * with the chosen key before each use.
 */
package com.lornevel.library.util;

import com.lg.jni.JNIHelper;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES解密
 */
public class DesUtils {
    /**
     * Values for decrypt's keyId: MODE_PRIMARY selects primaryKey and MODE_SECONDARY selects
     * secondaryKey.
     */
    public static final int MODE_PRIMARY = 0;
    public static final int MODE_SECONDARY = 1;
    private static Cipher cipher;
    private static SecretKey primaryKey;
    private static SecretKey secondaryKey;
    private static String keyText = "keyString";

    static {
        try {
            // If any step fails, the exception is printed and the remaining fields stay null, so
            // later decrypt calls end in the empty string.
            keyText = JNIHelper.k("");
            primaryKey = new SecretKeySpec(keyText.getBytes(), "DESede");

            keyText = JNIHelper.kd("");
            secondaryKey = new SecretKeySpec(keyText.getBytes(), "DESede");

            cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用钥解密字符串
     */
    public static String decrypt(String str, int keyId) throws Exception {
        String result = "";
        try {
            byte[] strBytes = Base64.decode(str);
            SecretKey key = null;
            switch (keyId) {
                case MODE_PRIMARY:
                    key = primaryKey;
                    break;
                case MODE_SECONDARY:
                    key = secondaryKey;
                    break;
                default:
                    break;
            }
            // An unrecognised keyId leaves key null; that failure and any exception from decoding,
            // init or doFinal are caught below, and "" is returned.
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] decoded = cipher.doFinal(strBytes);
            result = new String(decoded, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
