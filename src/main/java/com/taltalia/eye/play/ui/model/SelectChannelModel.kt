/*
 * Loads the device list, either from the DeviceManager cache or from the cloud on a background
 * thread. A cloud result is stored in the cache before it is handed back.
 */
package com.taltalia.eye.play.ui.model

import android.os.Handler
import android.os.Looper
import com.taltalia.common.base.logE
import com.taltalia.eye.publico.entity.Device
import com.taltalia.eye.publico.manager.DeviceManager
import com.taltalia.openapi.QvCloudSDK
import kotlin.concurrent.thread

class SelectChannelModel {
    /** Without [fromCloud] a list already held is used; [onSucceed] runs on the main thread. */
    fun queryDeviceList(fromCloud: Boolean, onSucceed: (List<Device>) -> Unit) {
        // The cache is used only when it is non-empty; there the callback runs at once on the
        // calling thread.
        if (!fromCloud && DeviceManager.getDeviceList().isNotEmpty()) {
            onSucceed(DeviceManager.getDeviceList())
            return
        }
        // A plain thread keeps the blocking SDK call off the caller. A non-zero code is only
        // logged, and onSucceed is never called.
        thread {
            val result = QvCloudSDK.getInstance().queryDeviceList()
            if (result.code != 0) {
                logE("queryDeviceList failed: ${result.code}")
                return@thread
            }
            DeviceManager.setDeviceList(result.result)
            // The result is posted to the main looper, so the UI can be touched in the callback.
            Handler(Looper.getMainLooper()).post { onSucceed(result.result) }
        }
    }
}
