package com.taltalia.qvlib.util;

import android.content.Context;
import android.widget.Toast;

/** Stand-in for the maker's toast helper; the Application hands it its context. */
public final class QvToastUtil {
    private static Context context;

    public static void init(Context context) {
        QvToastUtil.context = context.getApplicationContext();
    }

    public static void showS(int resId) {
        showS(context.getString(resId));
    }

    public static void showS(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
