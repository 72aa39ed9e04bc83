/*
 * Process-wide flags and the download cache path, kept in one object and shared by any code that
 * reads them.
 */
package com.taltalia.eye.publico.common

object AppVariate {
    const val fragmentTagDeviceList = "fragment_device_list"
    var isPadMode = false
    var isNeedJumpToScan = false
        /**
         * Readable anywhere but changed only through setIsNeedJumpToScan.
         */
        private set

    /** Set by the Application; ends with a separator. */
    var remoteVideoDownloadCachePath = ""

    fun setIsNeedJumpToScan(needJump: Boolean) {
        isNeedJumpToScan = needJump
    }
}
