/*
 * Callback pair for a channel picker: a selection can be vetoed by returning false, an unselection
 * cannot.
 */
package com.taltalia.eye.publico.listener

import com.taltalia.eye.publico.entity.subDevices.SubChannel

interface OnChannelSelectListener {
    /** False refuses the selection. */
    fun onChannelSelected(channel: SubChannel): Boolean

    fun onChannelUnselected(channel: SubChannel)
}
