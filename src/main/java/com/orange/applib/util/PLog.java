/*
 * Thin wrappers over android.util.Log that write every message under one fixed tag at info, debug,
 * error or verbose level.
 */
package com.orange.applib.util;

import android.util.Log;

public class PLog {
    public static final boolean isDebug = true;
    private static final String TAG = "appLib";
    public static void i(String message) {
            Log.i(TAG, message);
    }

    public static void d(String message) {
            Log.d(TAG, message);
    }

    public static void e(String message) {
            Log.e(TAG, message);
    }

    public static void v(String message) {
            Log.v(TAG, message);
    }

}
