/*
 * Maps each SubChannel to a ChannelCard with its cid and id, in the same order, in a new
 * ArrayList.
 */
package com.taltalia.eye.device.manage.common

import com.taltalia.eye.device.manage.entity.card.ChannelCard
import com.taltalia.eye.publico.entity.subDevices.SubChannel

object DeviceManagerHelper {
    fun convertToChannelCardList(channels: List<SubChannel>): ArrayList<ChannelCard> =
        channels.mapTo(ArrayList()) { ChannelCard(it.cid, it.id) }
}
