/*
 * Lists a device channel's alarm voices, lets the user pick one, and opens a recording screen to
 * add more. Each onResume asks the view model for the list. Its alarmVoiceInfo updates reach
 * initAdapter, which builds the adapter and the RecyclerView setup once and afterwards only swaps
 * in new data. A tap marks the row as selected at once and sends the chosen name back through the
 * view model.
 */
package com.taltalia.eye.device.config.ui.ktx.alarmVoice

import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.taltalia.eye.device.config.R
import com.taltalia.eye.device.config.databinding.DeviceActivityAlarmConfigVBinding
import com.taltalia.eye.device.config.ui.ktx.alarmVoice.detail.DeviceAlarmRecordActivity
import com.taltalia.eye.device.ktx.base.BaseDeviceVMActivity
import com.taltalia.eye.device.ktx.base.BaseDeviceViewModel
import com.taltalia.qvlib.util.QvPermissionUtils
import com.taltalia.qvmvvm.core.base.KtxBaseViewModel
import com.taltalia.qvweb.device.entity.QvAlarmVoiceInfo
import com.taltalia.qvweb.device.entity.QvDeviceAlarmVoiceInfo
import org.koin.androidx.viewmodel.ext.android.viewModel

class DeviceAlarmVoiceControlActivity :
    BaseDeviceVMActivity<DeviceActivityAlarmConfigVBinding>() {

    private var alarmVoiceAdapter: DeviceAlarmVoiceAdapter? = null
    private var uId: String? = null
    private var channelNo = 0
    private var channelAlarmVoice = 0

    override fun getViewBinding(): DeviceActivityAlarmConfigVBinding {
        return DeviceActivityAlarmConfigVBinding.inflate(layoutInflater)
    }

    private fun initAdapter(alarmlink: String, alarmList: List<QvDeviceAlarmVoiceInfo.File>?) {
        if (alarmVoiceAdapter == null) {
            // The lambda's alarmlink is the tapped file name and shadows the method parameter. The
            // row is marked before the request is sent, and the list is not reloaded afterwards,
            // so the mark stays whatever the request returns.
            alarmVoiceAdapter = DeviceAlarmVoiceAdapter(alarmList) { alarmlink ->
                alarmVoiceAdapter?.setData(alarmlink,alarmVoiceAdapter?.alarmList)
                // The request carries id 1 and ctrl 6 as fixed values, with the file name as the
                // only field that varies.
                val entity = QvAlarmVoiceInfo()
                entity.id = 1
                entity.ctrl = 6
                entity.name = alarmlink
                viewModel.setAlarmVoiceList(entity)
            }.apply {
                this.alarmlink = alarmlink
            }
            binding.rvList.apply {
                layoutManager = LinearLayoutManager(mContext)
                val dividerItemDecoration =
                    DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL)
                ContextCompat.getDrawable(mContext, R.drawable.divider_recyclerview)?.let {
                    dividerItemDecoration.setDrawable(it)
                }
                addItemDecoration(dividerItemDecoration)
                adapter = this@DeviceAlarmVoiceControlActivity.alarmVoiceAdapter
            }
        } else {
            alarmVoiceAdapter?.setData(alarmlink,alarmList)
        }
    }

    private val viewModel by viewModel<DeviceAlarmVoiceControlViewModel>()

    override fun startObserve(): KtxBaseViewModel {
        return viewModel.apply {
            alarmVoiceInfo.observe(this@DeviceAlarmVoiceControlActivity) {
                // A result with a null fileList is skipped, which leaves any list already shown
                // unchanged.
                it.fileList?.let { files -> initAdapter(it.alarmlink, files) }
            }
        }
    }

    override fun getBaseViewModel(): BaseDeviceViewModel = viewModel

    override fun initData() {
        uId = intent.getStringExtra("intent_device_uid").toString()
        // Channel 1 is used when the extra is missing.
        channelNo = intent.getIntExtra("DevChNo", 1)
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitlebar(getString(R.string.key_alarm_voice_setting))
        setRightBtn(R.drawable.selector_add_dev) {
            QvPermissionUtils.recordAudio(mContext) {
                val intent = Intent(mContext, DeviceAlarmRecordActivity::class.java)
                intent.putExtra("intent_device_uid",uId)
                startActivity(intent)
            }
        }
    }



    override fun onResume() {
        super.onResume()
        // Querying here rather than once in initData refreshes the list when the user returns from
        // the recording screen.
        viewModel.queryAlarmVoiceList(channelNo)
    }
}
