/*
 * View model base that holds the device uid; BaseDeviceVMActivity fills it in before any of its
 * hooks run.
 */
package com.taltalia.eye.device.ktx.base

import com.taltalia.qvmvvm.core.base.KtxBaseViewModel

open class BaseDeviceViewModel : KtxBaseViewModel() {
    var uid = ""
}
