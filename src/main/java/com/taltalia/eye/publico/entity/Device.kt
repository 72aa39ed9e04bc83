/*
 * Value types for a device and its permissions; defaults give a device that is not IoT, has no
 * channels and allows playback.
 */
package com.taltalia.eye.publico.entity

import com.taltalia.eye.publico.entity.subDevices.SubChannel

data class Device(
    val cid: String,
    val name: String,
    val isIotDevice: Boolean = false,
    val devicePermissionInfo: PermissionInfo = PermissionInfo(),
    val channels: List<SubChannel> = emptyList()
)

data class PermissionInfo(val playback: Boolean = true) {
    /**
     * Returns the playback flag, which is true by default.
     */
    fun allowPlayback() = playback
}
