package com.solberen.certmake.util;

import android.util.Log;

/**
 * Logs under one tag. Callers pass exception messages, which may be null.
 */
public class LogUtils {
    private static final String TAG = "certmake";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
