/*
 * Converts dp to whole pixels, rounding half up: 10 dp at density 1.5 gives 15.
 */
package com.taltalia.eye.publico.util

import android.content.Context

object ConvertUtils {
    fun dp2px(context: Context, dp: Float) = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
