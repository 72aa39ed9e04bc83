/*
 * Shows a device's alarm voice files as a list and marks the one whose name equals alarmlink as
 * selected. The hosting screen supplies both the list and the selected name through setData, which
 * redraws every row. A tap reports the row's name to listener, and the adapter does not change the
 * selection itself.
 */
package com.taltalia.eye.device.config.ui.ktx.alarmVoice

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.taltalia.eye.device.config.databinding.ItemAlarmVoiceViewBinding
import com.taltalia.eye.publico.util.ToastUtils
import com.taltalia.qvweb.device.entity.QvDeviceAlarmVoiceInfo

@SuppressLint("NotifyDataSetChanged")
class DeviceAlarmVoiceAdapter(
    var alarmList: List<QvDeviceAlarmVoiceInfo.File>?,
    var listener: (alarmLink: String) -> Unit
) : RecyclerView.Adapter<DeviceAlarmVoiceAdapter.ViewHolder>() {

    /**
     * Name of the selected file. A row shows its check image only when its name equals this
     * exactly, so an empty value or a name missing from the list leaves no row marked.
     */
    var alarmlink = ""


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val alarmEntity = alarmList?.get(position)
        holder.binding.tvName.text = alarmEntity?.name
        if (alarmlink == alarmEntity?.name) {
            holder.binding.imgSelect.visibility = View.VISIBLE
        } else {
            holder.binding.imgSelect.visibility = View.GONE
        }
        holder.itemView.setOnClickListener {
            alarmEntity?.name?.let { name -> listener(name) }
        }
        // Returning true always consumes the long press. A toast is shown only for files marked
        // readonly.
        holder.itemView.setOnLongClickListener {
            if (alarmEntity != null && alarmEntity.readonly) {
                ToastUtils.showL("只读")
            }
            true
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            binding = ItemAlarmVoiceViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so onBindViewHolder is never called with a list it cannot
        // index.
        return alarmList?.size ?: 0
    }


    fun setData(alarmlink: String, alarmList: List<QvDeviceAlarmVoiceInfo.File>?) {
        this.alarmlink = alarmlink
        this.alarmList = alarmList
        notifyDataSetChanged()
    }

    data class ViewHolder(val binding: ItemAlarmVoiceViewBinding) :
        RecyclerView.ViewHolder(binding.root)
}
