/*
 * Suspending wrappers that run each blocking QvDeviceSDK call on the IO dispatcher, so callers can
 * await them from the main thread. Each SDK result is returned as it comes: a QvResult for the
 * query, an Int code for the two writes.
 */
package com.taltalia.eye.device.config.ui.ktx.device.model

import com.taltalia.openapi.QvDeviceSDK
import com.taltalia.qvweb.device.entity.QvAlarmVoiceInfo
import com.taltalia.qvweb.device.entity.QvDeviceAlarmVoiceInfo
import com.taltalia.qvweb.device.entity.QvResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeviceConfigVRepository {
    suspend fun queryAlarmVoiceInfo(uid: String, channelNo: Int): QvResult<QvDeviceAlarmVoiceInfo> =
        withContext(Dispatchers.IO) { QvDeviceSDK.getInstance().getAlarmVoiceInfo(uid, channelNo) }

    suspend fun setAlarmVoiceInfo(uid: String, info: QvAlarmVoiceInfo): Int =
        withContext(Dispatchers.IO) { QvDeviceSDK.getInstance().setAlarmVoiceInfo(uid, info) }

    /**
     * DeviceAlarmRecordActivity treats a result of 0 as success.
     */
    suspend fun addAlarmVoiceFile(uid: String, name: String, data: ByteArray): Int =
        withContext(Dispatchers.IO) { QvDeviceSDK.getInstance().addAlarmVoiceFile(uid, name, data) }
}
