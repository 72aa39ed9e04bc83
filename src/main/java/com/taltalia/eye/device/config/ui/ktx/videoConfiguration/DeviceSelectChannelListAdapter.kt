/*
 * Lists channel strings in a RecyclerView and puts a check mark on the row at mPosition. setData
 * replaces the list and works out the selection. onBindViewHolder draws each row from mPosition. A
 * row click moves mPosition, passes the item and its index to block, and redraws every row.
 */
package com.taltalia.eye.device.config.ui.ktx.videoConfiguration

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.taltalia.eye.device.config.R
import com.taltalia.eye.device.config.databinding.DcDeviceItemVideoBinding

/**
 * mPosition is the index that shows the check mark. nameEnd is read only by selectPosition, which
 * runs only from setData, so the constructor's nameEnd has no effect until setData is called.
 */
class DeviceSelectChannelListAdapter(
    private var mPosition: Int = 0, private var videoList: List<String>,
    private var nameEnd: String, private val block: (String, Int) -> Unit
) : RecyclerView.Adapter<DeviceSelectChannelListAdapter.DeviceVideoViewHolder>() {

    private var mContext: Context? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceVideoViewHolder {
        mContext = parent.context
        val binding = DcDeviceItemVideoBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return DeviceVideoViewHolder(binding)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: DeviceVideoViewHolder, position: Int) {
        // Colon strings show only the text between the first and second colon, so "2:Front" shows
        // "Front"; other strings show whole.
        if (videoList[position].contains(":")) {
            holder.binding.ovItem.setName(videoList[position].split(":")[1])
        } else {
            holder.binding.ovItem.setName(videoList[position])
        }

        if (position == mPosition) {
            holder.binding.ovItem.setEndIcon(R.drawable.check_sign)
        } else {
            // Passing 0 on unselected rows stops a recycled view from keeping a check mark from an
            // earlier bind.
            holder.binding.ovItem.setEndIcon(0)
        }

        // The redraw after block moves the check mark from the old row to the clicked one.
        holder.binding.ovItem.setOnClickListener {
            mPosition = position
            block.invoke(videoList[position], position)
            notifyDataSetChanged()
        }
    }

    /**
     * Finds the first index whose display name, using the same colon rule as binding, equals
     * nameEnd. If nothing matches, mPosition keeps the value given to setData.
     */
    private fun selectPosition(){
        videoList.forEachIndexed { index, s ->
            var name = ""
            if (s.contains(":")){
                name = s.split(":")[1]
            }else{
                name =  s
            }
            if (name == nameEnd){
                mPosition = index
                return
            }
        }
    }

    override fun getItemCount(): Int {
        return videoList.size
    }

    data class DeviceVideoViewHolder(val binding: DcDeviceItemVideoBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * The fields are set before selectPosition so the match uses the new list and name. A match
     * overrides the mPosition passed in.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setData(mPosition: Int, videoList: List<String>, nameEnd: String) {
        this.mPosition = mPosition
        this.videoList = videoList
        this.nameEnd = nameEnd
        selectPosition()
        notifyDataSetChanged()
    }

}
