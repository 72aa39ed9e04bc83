/*
 * Asks the model for devices and passes the loaded list to the view; failures reach the view only
 * as a missing callback.
 */
package com.taltalia.eye.play.ui.presenter

import com.taltalia.eye.play.ui.contract.SelectChannelContract
import com.taltalia.eye.play.ui.model.SelectChannelModel

class SelectChannelPresenter(private val model: SelectChannelModel, private val view: SelectChannelContract.View) {
    fun queryDeviceList(fromCloud: Boolean) {
        model.queryDeviceList(fromCloud) { view.showQueryDeviceListSucceedView(it) }
    }
}
