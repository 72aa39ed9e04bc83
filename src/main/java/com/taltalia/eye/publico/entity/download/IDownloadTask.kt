/*
 * Contract of a download task: it reports progress, file path, failure code and info, and takes a
 * transfer listener and a result listener, either of which may be null.
 */
package com.taltalia.eye.publico.entity.download

import com.taltalia.publico.common.SimpleLoadListener

interface IDownloadTask {
    fun getProgress(): Int

    fun getMaxProgress(): Int

    fun getFilePath(): String

    fun getFailCode(): Int

    fun getInfo(): String

    fun setFileTransListener(fileTransListener: TransListener?)

    fun setDownloadResultListener(downloadResultListener: SimpleLoadListener?)

    /**
     * Transfer events: start, stop, progress against a maximum, bitrate, success, or failure with
     * a code.
     */
    interface TransListener {
        fun onFail(code: Int)

        fun onProgress(progress: Int, maxProgress: Int)

        fun onStart()

        fun onStop()

        fun onSuccess()

        fun onTransBitrate(bitrate: Int)
    }
}
