/*
 * Thin wrappers over android.util.Log; e always logs at error level under the fixed tag
 * cytetia-debug.
 */
package com.cytetia.cytetia.utils;

import android.util.Log;

public class Logger {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String message) {
        Log.e("cytetia-debug", message);
    }
}
