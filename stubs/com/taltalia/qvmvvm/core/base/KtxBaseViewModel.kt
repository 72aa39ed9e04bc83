package com.taltalia.qvmvvm.core.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.taltalia.qvlib.util.QvToastUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Stand-in for the maker's MVVM base: coroutines in viewModelScope and a toast for an error code. */
open class KtxBaseViewModel : ViewModel() {
    fun launch(block: suspend CoroutineScope.() -> Unit) = viewModelScope.launch(block = block)

    fun showResult(code: Int) = QvToastUtil.showS("Error $code")
}
