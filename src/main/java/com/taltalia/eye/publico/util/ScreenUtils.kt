/*
 * Reads orientation and display size from the context's resources. isPortrait counts every
 * orientation except landscape, including undefined, as portrait.
 */
package com.taltalia.eye.publico.util

import android.app.Activity
import android.content.Context
import android.content.res.Configuration

object ScreenUtils {
    fun isPortrait(activity: Activity) =
        activity.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE

    fun getScreenWidth(context: Context) = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context) = context.resources.displayMetrics.heightPixels
}
