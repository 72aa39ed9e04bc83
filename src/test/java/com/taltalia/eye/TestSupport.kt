/*
 * Robolectric helpers: one waits for a condition while running main-looper tasks, the other forces
 * a fixed 480 by 800 layout.
 */
package com.taltalia.eye

import android.os.Looper
import android.view.View
import org.robolectric.Shadows.shadowOf

fun idleUntil(timeoutMs: Long = 5000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        // The sleep lets background threads post their results between idles. Past timeoutMs the
        // wait throws.
        shadowOf(Looper.getMainLooper()).idle()
        if (System.currentTimeMillis() > end) throw AssertionError("timed out")
        Thread.sleep(5)
    }
}

fun layOut(view: View) {
    view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
    view.layout(0, 0, 480, 800)
}
