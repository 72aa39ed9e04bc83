package com.taltalia.eye.device.config

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.taltalia.eye.device.config.ui.ktx.alarmVoice.DeviceAlarmVoiceControlActivity
import com.taltalia.eye.device.config.ui.ktx.alarmVoice.detail.DeviceAlarmRecordActivity
import com.taltalia.eye.idleUntil
import com.taltalia.openapi.QvDeviceSDK
import com.taltalia.qvweb.device.entity.QvDeviceAlarmVoiceInfo.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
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

    @After
    fun tearDown() = stopKoin()

    private fun open(): DeviceAlarmVoiceControlActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), DeviceAlarmVoiceControlActivity::class.java)
            .putExtra("intent_device_uid", uid).putExtra("DevChNo", 1)
        return Robolectric.buildActivity(DeviceAlarmVoiceControlActivity::class.java, intent).setup().get()
    }

    private fun rows(activity: DeviceAlarmVoiceControlActivity): RecyclerView {
        val list = activity.binding.rvList
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        return list
    }

    private fun name(list: RecyclerView, i: Int) = list.getChildAt(i).findViewById<TextView>(R.id.tv_name).text.toString()

    private fun ticked(list: RecyclerView, i: Int) = list.getChildAt(i).findViewById<View>(R.id.img_select).visibility == View.VISIBLE

    @Test
    fun listsTheCameraFilesAndTicksTheOneInUse() {
        camera.putAlarmVoiceInfo(uid, 1, "bell", listOf(File("siren", true), File("bell", false)))
        val activity = open()
        idleUntil { activity.binding.rvList.adapter?.itemCount == 2 }
        val list = rows(activity)
        assertEquals("siren", name(list, 0))
        assertFalse(ticked(list, 0))
        assertTrue(ticked(list, 1))
        assertEquals("Alarm voice", activity.findViewById<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun tapMovesTheTickAndTheCameraTakesIt() {
        camera.putAlarmVoiceInfo(uid, 1, "bell", listOf(File("siren", true), File("bell", false)))
        val activity = open()
        idleUntil { activity.binding.rvList.adapter?.itemCount == 2 }
        rows(activity).getChildAt(0).performClick()
        assertTrue(ticked(rows(activity), 0))
        assertFalse(ticked(rows(activity), 1))
        idleUntil { camera.getAlarmVoiceInfo(uid, 1).result.alarmlink == "siren" }
    }

    @Test
    fun longPressToastsReadOnlyAndSendsNothing() {
        camera.putAlarmVoiceInfo(uid, 1, "bell", listOf(File("siren", true), File("bell", false)))
        val activity = open()
        idleUntil { activity.binding.rvList.adapter?.itemCount == 2 }
        val list = rows(activity)
        assertTrue(list.getChildAt(0).performLongClick())
        assertEquals("只读", ShadowToast.getTextOfLatestToast())
        ShadowToast.reset()
        list.getChildAt(1).performLongClick()
        assertEquals(null, ShadowToast.getLatestToast())
        idleUntil { true }
        assertEquals("bell", camera.getAlarmVoiceInfo(uid, 1).result.alarmlink)
        assertTrue(ticked(rows(activity), 1))
    }

    @Test
    fun errorCodeIsShownAndRowsStay() {
        camera.putAlarmVoiceInfo(uid, 1, "bell", listOf(File("siren", true), File("bell", false)))
        val controller = Robolectric.buildActivity(DeviceAlarmVoiceControlActivity::class.java,
            Intent().putExtra("intent_device_uid", uid)).setup()
        val activity = controller.get()
        idleUntil { activity.binding.rvList.adapter?.itemCount == 2 }
        activity.getBaseViewModel().uid = "unknown"
        controller.pause().resume()
        idleUntil { ShadowToast.getLatestToast() != null }
        assertEquals("Error ${QvDeviceSDK.ERR_NOT_FOUND}", ShadowToast.getTextOfLatestToast())
        assertEquals("siren", name(rows(activity), 0))
        assertTrue(ticked(rows(activity), 1))
    }

    @Test
    fun addButtonRecordsANewVoiceThatTheListShows() {
        camera.putAlarmVoiceInfo(uid, 1, "bell", listOf(File("bell", false)))
        val app = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
        app.grantPermissions(Manifest.permission.RECORD_AUDIO)
        val controller = Robolectric.buildActivity(DeviceAlarmVoiceControlActivity::class.java,
            Intent().putExtra("intent_device_uid", uid)).setup()
        val activity = controller.get()
        idleUntil { activity.binding.rvList.adapter?.itemCount == 1 }
        activity.findViewById<View>(R.id.iv_right).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(DeviceAlarmRecordActivity::class.java.name, started.component?.className)
        assertEquals(uid, started.getStringExtra("intent_device_uid"))

        val record = Robolectric.buildActivity(DeviceAlarmRecordActivity::class.java, started).setup().get()
        record.findViewById<Button>(R.id.bt_record).performClick()
        record.findViewById<Button>(R.id.bt_save).performClick()
        idleUntil { record.isFinishing }
        val added = camera.getAlarmVoiceInfo(uid, 1).result.fileList.last()
        assertFalse(added.readonly)
        assertNotNull(camera.getAlarmVoiceData(uid, added.name))

        controller.pause().resume()
        idleUntil { activity.binding.rvList.adapter?.itemCount == 2 }
        assertEquals(added.name, name(rows(activity), 1))
    }
}
