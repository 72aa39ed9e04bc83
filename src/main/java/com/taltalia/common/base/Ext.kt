/*
 * Top-level helpers that pass log messages straight to LogUtil and give many views one shared
 * click handler.
 */
package com.taltalia.common.base

import android.app.Activity
import android.view.View
import com.taltalia.qvlib.util.LogUtil

fun logI(msg: String) = LogUtil.i(msg)

fun logE(msg: String) = LogUtil.e(msg)

fun Activity.setClickEvent(views: Array<View>, onClick: (View) -> Unit) {
    views.forEach { it.setOnClickListener(onClick) }
}
