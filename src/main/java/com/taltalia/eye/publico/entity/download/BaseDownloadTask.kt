/*
 * Base for download tasks that keeps a DownloadTaskBean and writes it to AppDatabase on each
 * status change. Subclasses build on the open hooks; restore swaps in a stored bean so later
 * updates and deletes hit its row.
 */
package com.taltalia.eye.publico.entity.download

import com.taltalia.eye.publico.database.AppDatabase

abstract class BaseDownloadTask : IDownloadTask {
    var dataBean = DownloadTaskBean()
        private set

    open fun init() {
        // Sets waiting status without saving; update or a later status change persists it.
        dataBean.downloadStatus = STATUS_WAITING
    }

    fun update() = AppDatabase.saveDownloadTask(dataBean)

    open fun restore(bean: DownloadTaskBean) {
        // The bean is replaced, not copied, so the caller's object and this task share it from
        // here on.
        dataBean = bean
    }

    open fun delete() = AppDatabase.deleteDownloadTask(dataBean)

    open fun prepare() = setStatus(STATUS_PREPARED)

    open fun start() = setStatus(STATUS_DOWNLOADING)

    open fun stop() = setStatus(STATUS_STOPPED)

    fun isDownloadSuccess() = dataBean.downloadStatus == STATUS_SUCCESS

    /**
     * Every status change is persisted at once through saveDownloadTask.
     */
    private fun setStatus(status: Int) {
        dataBean.downloadStatus = status
        update()
    }

    companion object {
        const val STATUS_WAITING = 0
        const val STATUS_PREPARED = 1
        const val STATUS_DOWNLOADING = 2
        const val STATUS_SUCCESS = 3
        const val STATUS_STOPPED = 5
    }
}
