/*
 * Forwards debug, info, warning and error messages to android.util.Log only while the mutable
 * DEBUG flag is true.
 */
package com.android.cheyooh.util;

import android.util.Log;

/**
 * 日志输出，发布时关闭 DEBUG
 */
public class LogUtil {
    public static boolean DEBUG = true;

    public static void d(String tag, String msg) {
        // String.valueOf logs a null message as the text "null".
        if (DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (DEBUG) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (DEBUG) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (DEBUG) Log.e(tag, String.valueOf(msg));
    }
}
