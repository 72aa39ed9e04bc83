/*
 * Downloads one recorded video segment from a device into a cache directory, then copies it into
 * the task's target directory. A new task goes through init and a persisted one through restore.
 * Both fill searchParam and dataBean from each other, then call initData to build the downloader
 * and wire its callbacks. start and stop drive that downloader. Progress and the failure code live
 * in fields that the getters report, and outcomes reach the transfer listener and the result
 * listener, where 0 means success.
 */
package com.taltalia.eye.publico.entity.download

import com.taltalia.common.base.logE
import com.taltalia.common.base.logI
import com.taltalia.eye.publico.common.AppVariate
import com.taltalia.eye.publico.helper.DeviceHelper
import com.taltalia.eye.publico.manager.DeviceManager
import com.taltalia.file.trans.api.IQvFileTransfer
import com.taltalia.file.trans.api.QvFileTransListener
import com.taltalia.openapi.QvFileTransferSDK
import com.taltalia.publico.common.SimpleLoadListener
import com.taltalia.qvlib.util.QvDateUtil
import com.taltalia.qvlib.util.QvFileUtils
import com.taltalia.qvplayer.publico.entity.QvDateTime
import com.taltalia.qvplayer.publico.entity.QvSearchParam

import java.io.File
import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RemoteVideoDownloadTask : BaseDownloadTask() {
    private var fileTransfer: IQvFileTransfer? = null
    private var progress = 0
    private var maxProgress = 100
    var searchParam: QvSearchParam? = null
    private var fileTransListener: IDownloadTask.TransListener? = null
    private var downloadResultListener: SimpleLoadListener? = null
    /**
     * Stays -1 until onFail stores the downloader's response code; a failed copy after success
     * also reports -1.
     */
    private var failCode = -1

    private fun initData() {
        if (searchParam != null) {
            // The downloader is created only when searchParam is set, so it must be assigned
            // before init. Otherwise no listener is attached below and the error is logged
            // instead.
            fileTransfer = QvFileTransferSDK.getInstance().createDeviceFileDownloader(
                dataBean.uid,
                AppVariate.remoteVideoDownloadCachePath, dataBean.fileName, searchParam
            )
        }

        fileTransfer?.setFileTransListener(object : QvFileTransListener {
            override fun onFail(iResponseCode: Int) {
                failCode = iResponseCode
                // The bean is marked with status 4 and update() runs before either listener hears
                // of the failure.
                dataBean.downloadStatus = 4
                update()
                fileTransListener?.onFail(iResponseCode)
                downloadResultListener?.onResult(iResponseCode)
            }

            override fun onProgress(current: Int, max: Int) {
                progress = current
                // The maximum reported by the transfer replaces the default of 100 that
                // getMaxProgress returns until the first progress event.
                maxProgress = max
                fileTransListener?.onProgress(progress, max)
            }

            override fun onStart() {
                fileTransListener?.onStart()
            }

            override fun onStop() {
                fileTransListener?.onStop()
            }

            override fun onSuccess() {
                // Success is recorded before the file is copied. If the copy then fails, onFail
                // overwrites this status.
                dataBean.downloadStatus = STATUS_SUCCESS
                update()
                // 在IO线程把缓存文件移动到目标目录，完成后切到主线程回调
                GlobalScope.launch(Dispatchers.IO) {
                    QvFileUtils.mkdir(dataBean.path)
                    val copied = QvFileUtils.copyFile(
                        AppVariate.remoteVideoDownloadCachePath + dataBean.fileName,
                        dataBean.path + dataBean.fileName
                    )
                    // The cache file is removed only after a successful copy, so a failed copy
                    // leaves it in the cache directory.
                    if (copied) QvFileUtils.deleteFile(AppVariate.remoteVideoDownloadCachePath + dataBean.fileName)
                    GlobalScope.launch(Dispatchers.Main) {
                        // A failed copy goes through onFail(-1) on the main thread, so both
                        // listeners get -1 and onSuccess is skipped.
                        if (!copied) return@launch onFail(-1)
                        fileTransListener?.onSuccess()
                        downloadResultListener?.onResult(0)
                    }
                }
            }

            override fun onTransBitrate(iTransBitrate: Int) {
                fileTransListener?.onTransBitrate(iTransBitrate)
            }

        }) ?: logE("fileTransfer is null!")
    }

    override fun init() {
        super.init()
        dataBean.type = 0
        searchParam?.let {
            // The file name, time and display name are derived only when no file name exists yet,
            // so names already in the bean are kept. The display name is "<sub-device name>
            // (yyyy-MM-dd HH:mm:ss)", or just the time when the sub-device is not found.
            if (dataBean.fileName.isNullOrEmpty()) {
                val startTime = it.startTime.parseTime()
                val fileName =
                    DeviceHelper.GetSaveVideoFileName(startTime, dataBean.uid, dataBean.subCode)
                dataBean.fileName = fileName
                dataBean.fileTime = startTime
                val subDevice =
                    DeviceManager.getSubDevice(dataBean.uid, dataBean.subCode)

                if (subDevice != null) {
                    dataBean.name =
                        subDevice.name + " (" + QvDateUtil.date2Str(Date(startTime), "yyyy-MM-dd HH:mm:ss") + ")"
                } else {
                    dataBean.name = QvDateUtil.date2Str(Date(startTime), "yyyy-MM-dd HH:mm:ss")
                }
            }
            // The search parameters are stored in the bean's generic fields so restore can rebuild
            // them. This field order must match the one read in restore.
            dataBean.apply {
                intArg1 = it.mediaType
                intArg2 = it.recordType
                intArg3 = it.streamType
                intArg4 = it.chNo
                stringArg1 = it.startTime.parseXml()
                stringArg2 = it.endTime.parseXml()
            }
        }
        initData()
    }

    override fun getProgress(): Int {
        return progress
    }

    override fun getMaxProgress(): Int {
        return maxProgress
    }

    override fun setFileTransListener(fileTransListener: IDownloadTask.TransListener?) {
        this.fileTransListener = fileTransListener
    }

    override fun restore(bean: DownloadTaskBean) {
        super.restore(bean)
        // Reads the generic fields in the same order init wrote them, rebuilding the query before
        // initData creates the downloader.
        searchParam = QvSearchParam().apply {
            mediaType = dataBean.intArg1
            recordType = dataBean.intArg2
            streamType = dataBean.intArg3
            chNo = dataBean.intArg4
            startTime = QvDateTime(dataBean.stringArg1)
            endTime = QvDateTime(dataBean.stringArg2)
            setSubCode(dataBean.subCode)
        }
        initData()
    }

    override fun delete() {
        super.delete()
        // The cached partial file is removed only for unfinished downloads. A finished download
        // has already been copied out of the cache.
        if (!isDownloadSuccess()) {
            val file = File(AppVariate.remoteVideoDownloadCachePath + dataBean.fileName)
            if (file.exists()) {
                file.delete()
                logI("delete local file: ${getFilePath()}")
            }
        }
        // Detaching the listener stops later transfer callbacks from updating this deleted task or
        // notifying its listeners.
        fileTransfer?.setFileTransListener(null)
    }

    override fun getFilePath(): String {
        return dataBean.path + dataBean.fileName
    }

    override fun getFailCode(): Int {
        return failCode
    }

    override fun start() {
        super.start()
        fileTransfer?.start()
    }

    override fun getInfo(): String {
        return dataBean.name
    }

    override fun setDownloadResultListener(downloadResultListener: SimpleLoadListener?) {
        this.downloadResultListener = downloadResultListener
    }

    override fun prepare() {
        super.prepare()
        // onStart reaches the listener here before the transfer starts, and again if the
        // downloader itself reports onStart.
        fileTransListener?.onStart()
    }

    override fun stop() {
        super.stop()
        fileTransfer?.stop()
    }

}
