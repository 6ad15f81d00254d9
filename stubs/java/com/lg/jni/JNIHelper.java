// Stand-in for the app's private native key lookup (libJNIHelper): it gives no key, so DesUtils decrypts nothing.
package com.lg.jni;

public class JNIHelper {

    public static String k(String name) {
        return "";
    }

    public static String kd(String name) {
        return "";
    }

}
