/*
 * Shows toasts through the application context, so callers need no activity. showS is short and
 * showL is long, and short toasts also accept a string resource.
 */
package com.taltalia.eye.publico.util

import android.widget.Toast
import com.taltalia.eye.EyeApp

object ToastUtils {
    fun showS(msg: String) = Toast.makeText(EyeApp.context, msg, Toast.LENGTH_SHORT).show()

    fun showS(resId: Int) = showS(EyeApp.context.getString(resId))

    fun showL(msg: String) = Toast.makeText(EyeApp.context, msg, Toast.LENGTH_LONG).show()
}
