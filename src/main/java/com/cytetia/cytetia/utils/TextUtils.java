/*
 * True only when text is non-null and something remains after trim(), so null, "" and " " all
 * count as blank.
 */
package com.cytetia.cytetia.utils;

public class TextUtils {
    public static boolean isNotBlank(String text) {
        return text != null && text.trim().length() > 0;
    }
}
