/*
 * Value records for a favorites list and for one channel entry in it, as stored by AppDatabase.
 */
package com.taltalia.eye.publico.entity

data class Favorites(val id: Int, val name: String)

data class FavoritesChannel(val favoritesId: Int, val uid: String, val channelNo: Int)
