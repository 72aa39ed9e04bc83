package com.taltalia.eye.publico.entity

/** A favorites group. */
data class Favorites(val id: Int, var name: String)

/** Channel [channelNo] of device [uid] in favorites group [favoritesId]. */
data class FavoritesChannel(val favoritesId: Int, val uid: String, val channelNo: Int)
