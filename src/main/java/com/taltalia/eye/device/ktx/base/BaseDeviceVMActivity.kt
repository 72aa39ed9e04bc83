/*
 * Base for device screens. It puts the subclass binding into a shared layout with a title bar,
 * copies the device uid from the intent into the view model, and then calls the subclass hooks in
 * a fixed order. Subclasses supply the binding and view models; the title helpers work once
 * onCreate has set the base layout.
 */
package com.taltalia.eye.device.ktx.base

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.taltalia.eye.device.config.R
import com.taltalia.qvmvvm.core.base.KtxBaseViewModel

abstract class BaseDeviceVMActivity<VB : ViewBinding> : AppCompatActivity() {
    lateinit var binding: VB
    lateinit var mContext: Context

    abstract fun getViewBinding(): VB

    abstract fun startObserve(): KtxBaseViewModel

    abstract fun getBaseViewModel(): BaseDeviceViewModel

    open fun initData() {}

    abstract fun initView(savedInstanceState: Bundle?)

    fun setTitlebar(title: String) {
        findViewById<TextView>(R.id.tv_title).text = title
    }

    fun setRightBtn(resId: Int, onClick: () -> Unit) {
        findViewById<ImageView>(R.id.iv_right).apply {
            setImageResource(resId)
            visibility = View.VISIBLE
            setOnClickListener { onClick() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        setContentView(R.layout.device_activity_base)
        // The binding is built after the base layout is set, and its root goes into fl_content
        // rather than replacing the whole screen.
        binding = getViewBinding()
        findViewById<FrameLayout>(R.id.fl_content).addView(binding.root)
        // getBaseViewModel must already return a usable instance here. A missing extra gives an
        // empty uid.
        getBaseViewModel().uid = intent.getStringExtra("intent_device_uid") ?: ""
        // The uid is set before initData, initView and startObserve, so all three can read it.
        initData()
        initView(savedInstanceState)
        startObserve()
    }
}
