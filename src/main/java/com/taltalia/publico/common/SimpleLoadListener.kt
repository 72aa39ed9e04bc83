package com.taltalia.publico.common

fun interface SimpleLoadListener {
    /** 0 on success, else the error code. */
    fun onResult(code: Int)
}
