/*
 * Sends messages to the Android log: showlog writes at debug level and i at info level under the
 * fixed tag plugLib, while the two-argument i uses the caller's tag.
 */
package com.orange.pluglib.utils;

import android.util.Log;

/**
 * 日志输出，默认tag为plugLib
 */
public class Logutil {
    private static final String TAG = "plugLib";

    public static void showlog(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
