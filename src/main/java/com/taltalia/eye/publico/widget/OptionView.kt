/*
 * A horizontal row built in code, with a name on the left and an icon on the right. Both child
 * views are public so that callers and tests can read them directly.
 */
package com.taltalia.eye.publico.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

class OptionView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    val nameView = TextView(context)
    val endIconView = ImageView(context)

    init {
        gravity = Gravity.CENTER_VERTICAL
        // Zero width with weight 1 lets the name take all the space the icon leaves, which keeps
        // the icon at the right edge.
        addView(nameView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(endIconView)
    }

    fun setName(name: String) {
        nameView.text = name
    }

    /** 0 shows no icon. */
    fun setEndIcon(resId: Int) {
        endIconView.setImageResource(resId)
    }
}
