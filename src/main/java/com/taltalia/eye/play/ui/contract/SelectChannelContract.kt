/*
 * Callbacks the select-channel presenter drives on its screen: the loaded device list, a tip that
 * carries the maximum allowed, and the current selected count.
 */
package com.taltalia.eye.play.ui.contract

import com.taltalia.eye.publico.entity.Device

interface SelectChannelContract {
    interface View {
        fun showQueryDeviceListSucceedView(deviceList: List<Device>)

        fun showExceedNumLimitTip(maxCount: Int)

        fun showSelectChannelNumView(count: Int)
    }
}
