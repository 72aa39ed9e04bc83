/*
 * Base for presenter screens. It builds the binding and presenter, then calls the setup hooks in a
 * fixed order. Subclasses give the binding and presenter, and may override orientation, listener
 * and logic hooks.
 */
package com.taltalia.eye.publico.base

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.taltalia.eye.publico.util.ToastUtils

abstract class BaseActivity<VB : ViewBinding, P : Any> : AppCompatActivity() {
    lateinit var binding: VB
    lateinit var p: P
    lateinit var mContext: Context

    abstract fun createPresenter(): P

    abstract fun getViewBinding(): VB

    open fun initActivityOrientation() {}

    abstract fun initView(savedInstanceState: Bundle?)

    open fun setListener() {}

    open fun processLogic() {}

    fun showMessage(resId: Int) = ToastUtils.showS(resId)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        // Orientation is set before any content is laid out.
        initActivityOrientation()
        binding = getViewBinding()
        setContentView(binding.root)
        // The presenter is created after the content view is set, so initView and the later hooks
        // can use both p and binding.
        p = createPresenter()
        initView(savedInstanceState)
        setListener()
        processLogic()
    }
}
