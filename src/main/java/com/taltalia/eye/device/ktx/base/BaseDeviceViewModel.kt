package com.taltalia.eye.device.ktx.base

import com.taltalia.qvmvvm.core.base.KtxBaseViewModel

open class BaseDeviceViewModel : KtxBaseViewModel() {
    /** The device's uid, from the screen's extra intent_device_uid. */
    var uid = ""
}
