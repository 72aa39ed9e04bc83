/*
 * Robolectric tests for downloading a recorded clip from a camera into a target folder. Before
 * each test the camera is registered in DeviceManager with channel 2 named Yard, and QvDeviceSDK
 * holds a 10000-byte recording for that channel over a five-minute window. The task helper fills
 * the data bean and search parameters, then calls init and prepare in that order. download starts
 * the task and waits for the result listener, while the listener events record which callbacks
 * fired and on which thread.
 */
package com.taltalia.eye.publico.entity.download

import android.os.Looper
import androidx.test.core.app.ApplicationProvider.getApplicationContext
import com.taltalia.eye.idleUntil
import com.taltalia.eye.publico.common.AppVariate
import com.taltalia.eye.publico.database.AppDatabase
import com.taltalia.eye.publico.entity.Device
import com.taltalia.eye.publico.entity.subDevices.SubChannel
import com.taltalia.eye.publico.helper.DeviceHelper
import com.taltalia.eye.publico.manager.DeviceManager
import com.taltalia.openapi.QvDeviceSDK
import com.taltalia.openapi.QvFileTransferSDK
import com.taltalia.qvplayer.publico.entity.QvDateTime
import com.taltalia.qvplayer.publico.entity.QvSearchParam
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RemoteVideoDownloadTaskTest {
    private val uid = "cam-" + System.nanoTime()
    private val start = "2026-12-01T10:00:00"
    private val end = "2026-12-01T10:05:00"
    /**
     * Bytes 0 to 255 repeat, so a byte-for-byte compare catches truncation or reordering.
     */
    private val data = ByteArray(10000) { it.toByte() }
    private val events = ArrayList<String>()
    private val listener = object : IDownloadTask.TransListener {
        override fun onFail(code: Int) { events += "fail" }
        override fun onProgress(progress: Int, maxProgress: Int) {}
        override fun onStart() {}
        override fun onStop() {}
        // Records whether success was delivered on the main looper.
        override fun onSuccess() { events += "success on main: " + (Looper.myLooper() == Looper.getMainLooper()) }
        override fun onTransBitrate(bitrate: Int) {}
    }
    private val results = ArrayList<Int>()

    @Before
    fun camera() {
        // The registered channel name is what lets getInfo prefix the clip with Yard.
        DeviceManager.setDeviceList(listOf(Device(uid, "Cam", channels = listOf(SubChannel(uid, 2, "Yard")))))
        QvDeviceSDK.getInstance().putRecording(uid, 2, QvDateTime(start).parseTime(), QvDateTime(end).parseTime(), data)
    }

    @After
    fun tearDown() = stopKoin()

    /**
     * Both listeners are attached before the task runs, so no callback is missed.
     */
    private fun RemoteVideoDownloadTask.listen() = apply {
        setFileTransListener(listener)
        setDownloadResultListener { results += it }
    }

    private fun task(subCode: Int = 2) = RemoteVideoDownloadTask().listen().apply {
        dataBean.uid = uid
        dataBean.subCode = subCode
        dataBean.path = getApplicationContext<android.app.Application>().filesDir.path + "/videos/"
        // chNo and subCode both carry the channel. The media, record and stream type values come
        // back unchanged in the bean's int arguments.
        searchParam = QvSearchParam().apply {
            mediaType = 1
            recordType = 4
            streamType = 5
            chNo = subCode
            startTime = QvDateTime(start)
            endTime = QvDateTime(end)
            setSubCode(subCode)
        }
        // After these two calls the bean already has its file name, info and arguments, and the
        // task is stored in AppDatabase, where the restore test finds it by id.
        init()
        prepare()
    }

    private fun download(task: RemoteVideoDownloadTask) {
        task.start()
        idleUntil { results.isNotEmpty() }
    }

    @Test
    fun downloadsTheRecordingIntoThePath() {
        val task = task()
        val bean = task.dataBean
        // The file name comes from DeviceHelper, built from the start time, the uid and channel 2.
        assertEquals(DeviceHelper.GetSaveVideoFileName(QvDateTime(start).parseTime(), uid, 2), bean.fileName)
        // Info is the channel name followed by the start time in brackets.
        assertEquals("Yard (2026-12-01 10:00:00)", task.getInfo())
        // The bean keeps the search values: media, record and stream type, channel, and the start
        // and end strings.
        assertEquals(listOf(1, 4, 5, 2, start, end), listOf(bean.intArg1, bean.intArg2, bean.intArg3, bean.intArg4, bean.stringArg1, bean.stringArg2))
        download(task)
        // Result 0 comes with a single success callback, delivered on the main thread.
        assertEquals(listOf(0), results)
        assertEquals(listOf("success on main: true"), events)
        assertTrue(task.isDownloadSuccess())
        // The saved file matches the seeded bytes exactly, the cache copy is gone, and progress
        // ends at its maximum.
        assertArrayEquals(data, File(task.getFilePath()).readBytes())
        assertFalse(File(AppVariate.remoteVideoDownloadCachePath + bean.fileName).exists())
        assertEquals(task.getMaxProgress(), task.getProgress())
    }

    @Test
    fun aMissingRecordingFailsWithItsCode() {
        // Channel 3 has no channel entry, so info is just the time. It also has no recording, so
        // the result is ERR_NO_RECORDING.
        val task = task(3)
        assertEquals("2026-12-01 10:00:00", task.getInfo())
        download(task)
        assertEquals(listOf(QvFileTransferSDK.ERR_NO_RECORDING), results)
        assertEquals(listOf("fail"), events)
        assertEquals(QvFileTransferSDK.ERR_NO_RECORDING, task.getFailCode())
        // Status 4 is also what the failed copy below reaches.
        assertEquals(4, task.dataBean.downloadStatus)
    }

    @Test
    fun aFailedCopyFailsAndKeepsTheCachedFile() {
        // /dev/null is a file, so no folder can be created beneath it and the copy fails.
        val task = task().apply { dataBean.path = "/dev/null/" }
        download(task)
        // Result -1 and status 4, while the downloaded bytes remain in the cache.
        assertEquals(listOf(-1), results)
        assertEquals(4, task.dataBean.downloadStatus)
        assertTrue(File(AppVariate.remoteVideoDownloadCachePath + task.dataBean.fileName).exists())
    }

    @Test
    fun aRestoredTaskDownloadsTheSameRecording() {
        val id = task().dataBean.id
        val saved = AppDatabase.getAllDownloadTask().single { it.id == id }
        val task = RemoteVideoDownloadTask().listen()
        task.restore(saved)
        // Restoring from the stored row rebuilds the search parameters, with chNo and subCode both
        // 2.
        assertEquals(listOf(1, 4, 5, 2, 2), task.searchParam!!.run { listOf(mediaType, recordType, streamType, chNo, subCode) })
        download(task)
        assertArrayEquals(data, File(task.getFilePath()).readBytes())
    }

    @Test
    fun deleteRemovesOnlyAnUnfinishedFile() {
        val unfinished = task()
        val cached = File(AppVariate.remoteVideoDownloadCachePath + unfinished.dataBean.fileName)
        cached.parentFile!!.mkdirs()
        cached.writeBytes(data)
        // Deleting an unfinished task removes its cached partial file and its database row.
        unfinished.delete()
        assertFalse(cached.exists())
        assertTrue(AppDatabase.getAllDownloadTask().isEmpty())

        val finished = task()
        download(finished)
        finished.delete()
        // For a finished task, the downloaded file survives delete.
        assertTrue(File(finished.getFilePath()).exists())
    }
}
