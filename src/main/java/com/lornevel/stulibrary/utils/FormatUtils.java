package com.lornevel.stulibrary.utils;

/**
 * 字符串拼接和判断
 */
public class FormatUtils {

    /**
     * True for null and for "".
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * Joins the parts in order; a null part is written as "null", as with string concatenation.
     */
    public static String concat(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    /**
     * Writes each non-null item followed by the separator, so {"1", "2"} with "," gives "1,2,"
     * (the comma-terminated form of the id files) and null slots are skipped.
     */
    public static String join(String[] items, String separator) {
        StringBuilder builder = new StringBuilder();
        for (String item : items) {
            if (item != null) {
                builder.append(item).append(separator);
            }
        }
        return builder.toString();
    }

}
