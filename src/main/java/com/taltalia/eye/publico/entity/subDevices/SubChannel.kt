/*
 * Identifies a channel of a device and carries its display name and permissions.
 */
package com.taltalia.eye.publico.entity.subDevices

import com.taltalia.eye.publico.entity.PermissionInfo

/** Channel [id] of device [cid]; two are equal when both match. */
class SubChannel(
    val cid: String,
    val id: Int,
    val name: String = "",
    val subDevicePermissionInfo: PermissionInfo = PermissionInfo()
) {
    override fun equals(other: Any?) = other is SubChannel && other.cid == cid && other.id == id

    /**
     * Uses only cid and id, like equals, so the same channel with another name still hashes and
     * compares the same.
     */
    override fun hashCode() = cid.hashCode() * 31 + id
}
