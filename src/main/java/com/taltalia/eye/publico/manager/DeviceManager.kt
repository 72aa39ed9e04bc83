/*
 * Process-wide holder of the current device list. setDeviceList replaces the list as a whole and
 * announces the change with an app-local broadcast. All lookups by device id and channel number
 * read that snapshot.
 */
package com.taltalia.eye.publico.manager

import android.content.Intent
import com.taltalia.eye.EyeApp
import com.taltalia.eye.device.manage.entity.card.ChannelCard
import com.taltalia.eye.publico.entity.Device
import com.taltalia.eye.publico.entity.subDevices.SubChannel

object DeviceManager {
    const val ACTION_DEVICE_LIST_CHANGED = "com.taltalia.eye.action.DEVICE_LIST_CHANGED"

    /**
     * Volatile, so a list swapped in on one thread is seen by readers on other threads. This
     * object only ever replaces the list whole.
     */
    @Volatile
    private var deviceList: List<Device> = emptyList()

    fun setDeviceList(devices: List<Device>) {
        // Copying means later changes to the caller's list do not reach the stored snapshot.
        deviceList = ArrayList(devices)
        // setPackage keeps the broadcast to this app's own receivers.
        EyeApp.context.sendBroadcast(Intent(ACTION_DEVICE_LIST_CHANGED).setPackage(EyeApp.context.packageName))
    }

    fun getDeviceList(): List<Device> = deviceList

    fun getDevice(cid: String): Device? = deviceList.firstOrNull { it.cid == cid }

    /** Channel 0 is the device's zero channel, left out unless [withZeroChannel]. */
    fun getSubChannelList(cid: String, withZeroChannel: Boolean): List<SubChannel> =
        getDevice(cid)?.channels?.filter { withZeroChannel || it.id != 0 } ?: emptyList()

    /**
     * The uid is matched as the device cid. The result is null when either the device or a channel
     * with that id is missing.
     */
    fun getSubDevice(uid: String, subCode: Int): SubChannel? =
        getDevice(uid)?.channels?.firstOrNull { it.id == subCode }

    /**
     * A card whose channel is not currently known still yields a SubChannel built from the card's
     * cid and channel number. The result therefore has one entry per card, in card order.
     */
    fun getSubChannelListFromChannelCardList(cards: List<ChannelCard>): MutableList<SubChannel> =
        cards.mapTo(ArrayList()) { getSubDevice(it.cid, it.channelNo) ?: SubChannel(it.cid, it.channelNo) }
}
