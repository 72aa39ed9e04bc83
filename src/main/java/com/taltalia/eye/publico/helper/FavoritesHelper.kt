/*
 * Shows a rename dialog for a favorites group. On OK it stores the new name, with the group's
 * channel list, through AppDatabase and then calls back. One shared instance is reached through
 * getInstance.
 */
package com.taltalia.eye.publico.helper

import android.content.Context
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.taltalia.eye.publico.database.AppDatabase
import com.taltalia.eye.publico.entity.Favorites
import com.taltalia.eye.publico.entity.subDevices.SubChannel

class FavoritesHelper private constructor() {
    /**
     * Returns the dialog already showing. The field starts with the current name, so pressing OK
     * without editing stores that same name again and still calls onModified.
     */
    fun modifyFavorites(context: Context, favorites: Favorites, channels: List<SubChannel>?, onModified: () -> Unit): AlertDialog {
        val input = EditText(context).apply { setText(favorites.name) }
        return AlertDialog.Builder(context)
            .setView(input)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val name = input.text.toString().trim()
                // A blank or whitespace-only entry is ignored: the dialog closes, nothing is
                // stored and onModified is not called.
                if (name.isNotEmpty()) {
                    // Only the name differs in the copy. The channels, possibly null, are passed
                    // on as given.
                    AppDatabase.updateFavorites(favorites.copy(name = name), channels)
                    onModified()
                }
            }
            .show()
    }

    companion object {
        private val instance = FavoritesHelper()

        fun getInstance() = instance
    }
}
