/*
 * Loads the alarm voice list for a channel from the repository and publishes it through
 * alarmVoiceInfo. It also sends a selection change back to the repository.
 */
package com.taltalia.eye.device.config.ui.ktx.alarmVoice

import androidx.lifecycle.MutableLiveData
import com.taltalia.eye.device.config.ui.ktx.device.model.DeviceConfigVRepository
import com.taltalia.eye.device.ktx.base.BaseDeviceViewModel
import com.taltalia.qvweb.device.entity.QvAlarmVoiceInfo
import com.taltalia.qvweb.device.entity.QvDeviceAlarmVoiceInfo

class DeviceAlarmVoiceControlViewModel(private val repository: DeviceConfigVRepository) :
    BaseDeviceViewModel() {
    var alarmVoiceInfo = MutableLiveData<QvDeviceAlarmVoiceInfo>()
    val statusState = MutableLiveData<Boolean>()
    val notifySelectItem=MutableLiveData<String>()
    private val channelNumber = MutableLiveData<Int>()
    fun queryAlarmVoiceList(channelNo:Int) {
        channelNumber.postValue(channelNo)
        launch {
            val result = repository.queryAlarmVoiceInfo(uid, channelNo)
            // Only code 0 updates alarmVoiceInfo. Any other code goes to showResult, and the last
            // posted list stays.
            if(result.code==0)
                alarmVoiceInfo.postValue(result.result)
            else showResult(result.code)

        }

    }

    fun setAlarmVoiceList(info: QvAlarmVoiceInfo){
        launch {
            // The result is discarded, so neither success nor failure reaches the screen.
            repository.setAlarmVoiceInfo(uid,info)
        }
    }

}
