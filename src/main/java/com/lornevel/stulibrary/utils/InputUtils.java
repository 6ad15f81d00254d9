package com.lornevel.stulibrary.utils;

/**
 * 输入检查
 */
public class InputUtils {

    /**
     * Returns false, with a toast, when the text holds an emoji (a character outside the Basic
     * Multilingual Plane, or one of the BMP symbol blocks U+2600–U+27BF); true otherwise.
     */
    public static boolean checkInput(String text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF)) {
                ToastUtils.showToast("暂不支持输入表情符号");
                return false;
            }
        }
        return true;
    }

}
