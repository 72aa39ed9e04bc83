/*
 * Shows a standard confirm dialog with a message resource and Cancel and OK buttons. Only OK runs
 * onConfirm, while Cancel just dismisses. The dialog is returned already showing.
 */
package com.taltalia.eye.publico.widget.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog

class MyDialog2 {
    class Builder {
        companion object {
            fun ShowCommonDialog(context: Context, messageId: Int, onConfirm: () -> Unit): AlertDialog =
                AlertDialog.Builder(context)
                    .setMessage(messageId)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok) { _, _ -> onConfirm() }
                    .show()
        }
    }
}
