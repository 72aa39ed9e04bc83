/*
 * Corrects numbers typed into a field while rangeShow is true. It turns an entry of exactly "0"
 * into "1" and any number above 100 into "100", and shows a range toast. The other two callbacks
 * do nothing.
 */
package com.taltalia.eye.device.config.ui.ktx.videoConfiguration

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import com.taltalia.eye.device.config.R
import com.taltalia.eye.publico.util.ToastUtils

/**
 * 检测输入框范围
 * @param rangeShow 是否显示范围
 */
class RangeTextWatcher(private val rangeShow: Boolean) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    @SuppressLint("SetTextI18n")
    override fun afterTextChanged(editable: Editable?) {
        if(rangeShow){
            // Clearing and appending rewrites the text, which calls this watcher again. "1" or
            // "100" matches neither branch, so it stops there.
            if(editable.toString() == "0"){
                editable?.clear()
                editable?.append("1")
                ToastUtils.showS(R.string.key_video_input_range_encode_bitrate)
            }else if(editable.toString().isNotEmpty() && editable.toString().toBigInteger() > 100.toBigInteger()){
                ToastUtils.showS(R.string.key_video_input_range_encode_bitrate)
                editable?.clear()
                editable?.append("100")
                ToastUtils.showS(R.string.key_video_input_range_encode_bitrate)
            }
        }

    }

}
