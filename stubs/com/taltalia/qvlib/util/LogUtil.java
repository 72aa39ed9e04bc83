package com.taltalia.qvlib.util;

import android.util.Log;

/** Stand-in for the maker's log helper. */
public final class LogUtil {
    private static final String TAG = "Qv";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
