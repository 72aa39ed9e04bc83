/*
 * Single-method callback that reports a load's outcome as an integer code, so it can be written as
 * a lambda.
 */
package com.taltalia.publico.common

fun interface SimpleLoadListener {
    fun onResult(code: Int)
}
