/*
 * Robolectric tests for the alarm voice screen, run against a camera whose alarm voice state is
 * seeded through QvDeviceSDK. Each test instance has a fresh uid, so seeded state cannot collide
 * across tests. The activity is built lazily and only after the camera has its file list and
 * current link. The rows helper waits for the list to fill, lays it out, and reduces each row to
 * its name plus a trailing star when the tick is visible.
 */
package com.taltalia.eye.device.config

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider.getApplicationContext
import com.taltalia.eye.device.config.ui.ktx.alarmVoice.DeviceAlarmVoiceControlActivity
import com.taltalia.eye.device.config.ui.ktx.alarmVoice.detail.DeviceAlarmRecordActivity
import com.taltalia.eye.idleUntil
import com.taltalia.eye.layOut
import com.taltalia.openapi.QvDeviceSDK
import com.taltalia.qvweb.device.entity.QvDeviceAlarmVoiceInfo.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AlarmVoiceTest {
    private val camera = QvDeviceSDK.getInstance()
    private val uid = "cam-" + System.nanoTime()
    /**
     * Seeding sits inside the lazy block so that the camera already holds siren and bell, with
     * bell as the current link, when the activity first loads. The true flag on siren marks it
     * read-only, which the long-press test relies on.
     */
    private val controller by lazy {
        camera.putAlarmVoiceInfo(uid, 1, "bell", listOf(File("siren", true), File("bell", false)))
        Robolectric.buildActivity(DeviceAlarmVoiceControlActivity::class.java,
            Intent().putExtra("intent_device_uid", uid).putExtra("DevChNo", 1)).setup()
    }
    private val activity get() = controller.get()

    /**
     * Stopping Koin lets the next test's application start it again without a clash.
     */
    @After
    fun tearDown() = stopKoin()

    /**
     * idleUntil covers the asynchronous load. Rows are read by child index, which matches item
     * position here because a 480 by 800 layout holds every row.
     */
    private fun rows(count: Int = 2): List<String> {
        val list = activity.binding.rvList
        idleUntil { list.adapter?.itemCount == count }
        layOut(list)
        return (0 until count).map { i ->
            val row = list.getChildAt(i)
            row.findViewById<TextView>(R.id.tv_name).text.toString() +
                    if (row.findViewById<View>(R.id.img_select).visibility == View.VISIBLE) "*" else ""
        }
    }

    @Test
    fun listsTheCameraFilesAndTicksTheOneInUse() {
        // Rows keep the camera's file order, and only the current link, bell, is ticked.
        assertEquals(listOf("siren", "bell*"), rows())
        assertEquals("Alarm voice", activity.findViewById<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun tapMovesTheTickAndTheCameraTakesIt() {
        rows()
        activity.binding.rvList.getChildAt(0).performClick()
        assertEquals(listOf("siren*", "bell"), rows())
        // The tick moves on screen at once, but the camera update is asynchronous, so the test
        // waits on alarmlink.
        idleUntil { camera.getAlarmVoiceInfo(uid, 1).result.alarmlink == "siren" }
    }

    @Test
    fun longPressToastsReadOnlyAndSendsNothing() {
        rows()
        activity.binding.rvList.getChildAt(0).performLongClick()
        // Siren is read-only, so its long press only toasts.
        assertEquals("只读", ShadowToast.getTextOfLatestToast())
        // Clearing the toasts means the bell check sees only what its own long press shows.
        ShadowToast.reset()
        activity.binding.rvList.getChildAt(1).performLongClick()
        // A writable file's long press shows no toast and leaves the camera's link on bell.
        assertNull(ShadowToast.getLatestToast())
        assertEquals("bell", camera.getAlarmVoiceInfo(uid, 1).result.alarmlink)
    }

    @Test
    fun errorCodeIsShownAndRowsStay() {
        rows()
        // An unknown uid makes the reload that resume brings about fail with ERR_NOT_FOUND.
        activity.getBaseViewModel().uid = "unknown"
        controller.pause().resume()
        idleUntil { ShadowToast.getLatestToast() != null }
        assertEquals("Error ${QvDeviceSDK.ERR_NOT_FOUND}", ShadowToast.getTextOfLatestToast())
        // The failed reload leaves the earlier rows and tick in place.
        assertEquals(listOf("siren", "bell*"), rows())
    }

    @Test
    fun addButtonRecordsANewVoiceThatTheListShows() {
        rows()
        activity.findViewById<View>(R.id.iv_right).performClick()
        // The add button asks only for RECORD_AUDIO. The grant is applied on the application
        // shadow and then delivered by hand, because Robolectric does not answer permission
        // requests itself.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), request.requestedPermissions.toList())
        shadowOf(getApplicationContext<android.app.Application>()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // The grant starts the recorder screen, which the test then builds from that same intent.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(DeviceAlarmRecordActivity::class.java.name, started.component?.className)
        val record = Robolectric.buildActivity(DeviceAlarmRecordActivity::class.java, started).setup().get()
        record.findViewById<View>(R.id.bt_record).performClick()
        record.findViewById<View>(R.id.bt_save).performClick()
        // Saving finishes the recorder asynchronously, so the test waits for isFinishing.
        idleUntil { record.isFinishing }
        // The new file is appended after the two seeded ones and is writable.
        val added = camera.getAlarmVoiceInfo(uid, 1).result.fileList[2]
        assertFalse(added.readonly)
        // Pause and resume reload the list, which now has three rows with the tick still on bell.
        controller.pause().resume()
        assertEquals(listOf("siren", "bell*", added.name), rows(3))
        // Tapping the new row moves the tick to it.
        activity.binding.rvList.getChildAt(2).performClick()
        assertEquals(listOf("siren", "bell", added.name + "*"), rows(3))
    }
}
