package com.taltalia.eye.publico.entity

import com.taltalia.eye.publico.entity.subDevices.SubChannel

/** A device of the account, with its channels. */
data class Device(
    val cid: String,
    val name: String,
    val isIotDevice: Boolean = false,
    val devicePermissionInfo: PermissionInfo = PermissionInfo(),
    val channels: List<SubChannel> = emptyList()
)

/** What a shared device or channel lets this account do. */
data class PermissionInfo(val playback: Boolean = true) {
    fun allowPlayback() = playback
}
