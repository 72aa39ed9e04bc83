package com.taltalia.common.base

import android.app.Activity
import android.util.Log
import android.view.View

private const val TAG = "Eye"

fun logI(msg: String) {
    Log.i(TAG, msg)
}

fun logE(msg: String) {
    Log.e(TAG, msg)
}

fun Activity.setClickEvent(views: Array<View>, onClick: (View) -> Unit) {
    views.forEach { it.setOnClickListener(onClick) }
}
