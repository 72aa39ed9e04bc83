/*
 * Parcelable pair of a device cid and a channel number. It writes the string and then the int, and
 * reads them back in that same order.
 */
package com.taltalia.eye.device.manage.entity.card

import android.os.Parcel
import android.os.Parcelable

data class ChannelCard(val cid: String, val channelNo: Int) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(cid)
        dest.writeInt(channelNo)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ChannelCard> {
            // The reads must match the write order, string then int; a null string comes back as
            // an empty cid.
            override fun createFromParcel(source: Parcel) = ChannelCard(source.readString() ?: "", source.readInt())

            override fun newArray(size: Int) = arrayOfNulls<ChannelCard>(size)
        }
    }
}
