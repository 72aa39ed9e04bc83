/*
 * Robolectric tests for the channel picker activity, which is fed a fixed four-device list through
 * QvCloudSDK before each test. Front has five channels, Garage is an IoT device, Shared carries a
 * device-level PermissionInfo(false), and Lobby's only channel carries a channel-level
 * PermissionInfo(false). The open helper passes the choice mode, the preselected cards and boolean
 * flags as intent extras, then waits for the asynchronous load to fill the expandable list. The
 * click and long-press helpers turn packed group/child positions into flat positions.
 * confirmDialog reads the latest alert's message before pressing one of its buttons.
 */
package com.taltalia.eye.play

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.*
import android.widget.*
import androidx.appcompat.app.AlertDialog
import com.taltalia.core.export.service.MainService
import com.taltalia.eye.device.manage.entity.card.ChannelCard
import com.taltalia.eye.idleUntil
import com.taltalia.eye.play.ui.view.SelectChannelActivity
import com.taltalia.eye.publico.common.AppVariate
import com.taltalia.eye.publico.common.Constants
import com.taltalia.eye.publico.database.AppDatabase
import com.taltalia.eye.publico.entity.*
import com.taltalia.eye.publico.entity.subDevices.SubChannel
import com.taltalia.eye.publico.enumerate.ChoiceMode
import com.taltalia.eye.publico.manager.DeviceManager
import com.taltalia.openapi.QvCloudSDK
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SelectChannelActivityTest {
    /**
     * Reassigned by every open call, and the getters below always read the latest controller.
     */
    private lateinit var controller: ActivityController<SelectChannelActivity>
    private val activity get() = controller.get()
    private val list get() = activity.binding.deviceElvChannelList
    private val adapter get() = list.expandableListAdapter

    @Before
    fun devices() {
        // The devices are seeded before any activity exists, so the first load already sees them.
        QvCloudSDK.getInstance().setDeviceList(listOf(
            Device("d1", "Front", channels = (1..5).map { SubChannel("d1", it, "Cam$it") }),
            Device("d2", "Garage", isIotDevice = true, channels = listOf(SubChannel("d2", 1, "Gate"))),
            Device("d3", "Shared", devicePermissionInfo = PermissionInfo(false), channels = listOf(SubChannel("d3", 1, "Hall"))),
            Device("d4", "Lobby", channels = listOf(SubChannel("d4", 1, "Desk", PermissionInfo(false))))
        ))
    }

    @After
    fun tearDown() = stopKoin()

    private fun open(mode: ChoiceMode, vararg flags: String, selected: List<ChannelCard> = emptyList()) {
        // The preselection travels as a parcelable ArrayList under selectDevs, even when it is
        // empty.
        val intent = Intent().putExtra("choiceMode", mode).putParcelableArrayListExtra("selectDevs", ArrayList(selected))
        // Each flag name becomes a true boolean extra, for example isFromPlayback.
        flags.forEach { intent.putExtra(it, true) }
        controller = Robolectric.buildActivity(SelectChannelActivity::class.java, intent).setup()
        idleUntil { adapter.groupCount > 0 }
    }

    private fun click(packed: Long) {
        // Packed positions encode group and child. The flat position depends on which groups are
        // expanded, so it is computed just before dispatch. A fresh View is passed as the clicked
        // row.
        val flat = list.getFlatListPosition(packed)
        list.performItemClick(View(activity), flat, list.getItemIdAtPosition(flat))
    }

    private fun clickChild(g: Int, c: Int) {
        // Children appear in the flat list only while their group is expanded.
        list.expandGroup(g)
        click(ExpandableListView.getPackedPositionForChild(g, c))
    }

    private fun longPress(packed: Long): Boolean {
        val flat = list.getFlatListPosition(packed)
        // Calls the long-click listener directly and returns whether it consumed the press.
        return list.onItemLongClickListener.onItemLongClick(list, View(activity), flat, list.getItemIdAtPosition(flat))
    }

    /**
     * Groups are Group entities, and only their names are compared.
     */
    private fun groupNames() = (0 until adapter.groupCount).map { (adapter.getGroup(it) as Group).name }

    private fun resultCards() = shadowOf(activity).resultIntent.getParcelableArrayListExtra<ChannelCard>("selectedDevices")

    private fun confirmDialog(button: Int): String {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The message is read before the click, because the click dismisses the dialog.
        val message = dialog.findViewById<TextView>(android.R.id.message)?.text.toString()
        dialog.getButton(button).performClick()
        // Idling runs work that the button handler posted before the test asserts.
        shadowOf(Looper.getMainLooper()).idle()
        return message
    }

    @Test
    fun showsDevicesWithTheIntentSelectionAndOneGroupExpanded() {
        // Card d1/2 is Front's second child, so it arrives checked and the confirm button counts
        // it.
        open(ChoiceMode.MULTIPLE, selected = listOf(ChannelCard("d1", 2)))
        assertEquals(listOf("Front", "Garage", "Shared", "Lobby"), groupNames())
        assertTrue((adapter.getChild(0, 1) as Child).isChecked)
        assertEquals("OK(1)", activity.binding.deviceBtToPreview.text.toString())
        // Expanding Garage collapses Front, so at most one group is open at a time.
        list.expandGroup(0)
        list.expandGroup(1)
        assertFalse(list.isGroupExpanded(0))

        // Coming from an alarm ignores the preselection, and single mode also starts with nothing
        // counted.
        open(ChoiceMode.MULTIPLE, "isFromAlarm", selected = listOf(ChannelCard("d1", 2)))
        assertEquals("OK(0)", activity.binding.deviceBtToPreview.text.toString())
        open(ChoiceMode.SINGLE, selected = listOf(ChannelCard("d1", 2)))
        assertEquals("OK(0)", activity.binding.deviceBtToPreview.text.toString())
    }

    @Test
    fun multipleModeChecksUpToTheLimitAndConfirmReturnsThem() {
        // Five clicks on Front's channels: the fifth is over the limit of four, so it toasts and
        // stays unchecked.
        open(ChoiceMode.MULTIPLE, "isFromPlayback")
        (0 until 5).forEach { clickChild(0, it) }
        assertEquals("Select at most 4 channels", ShadowToast.getTextOfLatestToast())
        // A repeat click on the refused channel adds no second toast.
        clickChild(0, 4)
        assertEquals(1, ShadowToast.shownToastCount())
        // Unchecking channel 1 leaves 2, 3 and 4, shown as OK(3).
        clickChild(0, 0)
        assertEquals("OK(3)", activity.binding.deviceBtToPreview.text.toString())
        activity.binding.deviceBtToPreview.performClick()
        // Confirming in multiple mode finishes with code 200 and the cards in channel order.
        assertEquals(200, shadowOf(activity).resultCode)
        assertEquals(listOf(ChannelCard("d1", 2), ChannelCard("d1", 3), ChannelCard("d1", 4)), resultCards())
    }

    @Test
    fun singleModeReturnsTheClickedChannel() {
        // Shared's channel is refused without finishing. Front's third channel then returns at
        // once with code 201, an empty channelMsg and the single card d1/3.
        open(ChoiceMode.SINGLE, "isFromPlayback")
        clickChild(2, 0)
        clickChild(0, 2)
        assertEquals(201, shadowOf(activity).resultCode)
        assertEquals("", shadowOf(activity).resultIntent.getStringExtra("channelMsg"))
        assertEquals(listOf(ChannelCard("d1", 3)), resultCards())
    }

    @Test
    fun playbackRefusesChannelsItCannotPlay() {
        // In picture playback, tapping the IoT group toasts key_can_no_pic_play and does not
        // expand it.
        open(ChoiceMode.SINGLE, "isFromPlayback", "isPicMode")
        click(ExpandableListView.getPackedPositionForGroup(1))
        assertEquals(activity.getString(R.string.key_can_no_pic_play), ShadowToast.getTextOfLatestToast())
        assertFalse(list.isGroupExpanded(1))
        // Neither Garage's nor Shared's channel ends the activity.
        clickChild(1, 0)
        clickChild(2, 0)
        assertFalse(activity.isFinishing)
        // Lobby's channel returns code 201 with the no-permission message and an empty card list.
        clickChild(3, 0)
        assertEquals(201, shadowOf(activity).resultCode)
        assertEquals(activity.getString(R.string.sdk_err_share_no_permission), shadowOf(activity).resultIntent.getStringExtra("channelMsg"))
        assertEquals(emptyList<ChannelCard>(), resultCards())
    }

    @Test
    fun searchFiltersByDeviceOrChannelName() {
        open(ChoiceMode.MULTIPLE)
        // Matching ignores case. gate finds Garage through its channel name, front matches the
        // device name and keeps all five channels, and an empty query brings back every group.
        activity.binding.svDevice.setQuery("gate", false)
        assertEquals(listOf("Garage"), groupNames())
        activity.binding.svDevice.setQuery("front", false)
        assertEquals(5, adapter.getChildrenCount(0))
        activity.binding.svDevice.setQuery("", false)
        assertEquals(4, adapter.groupCount)
    }

    @Test
    fun showModeSwitchesToAGridAndBack() {
        open(ChoiceMode.MULTIPLE)
        // Grid mode gives each group one child: a GridView holding all of the group's channels.
        // Switching back restores one child per channel.
        activity.binding.deviceLlShowMode.performClick()
        assertEquals(R.drawable.device_btn_show_mode_thumbnail, shadowOf(activity.binding.deviceIvShowMode.drawable).createdFromResId)
        assertEquals(1, adapter.getChildrenCount(0))
        assertEquals(5, (adapter.getChildView(0, 0, true, null, list) as GridView).adapter.count)
        activity.binding.deviceLlShowMode.performClick()
        assertEquals(5, adapter.getChildrenCount(0))
    }

    @Test
    fun addButtonOpensTheScannerOrToastsOnTv() {
        open(ChoiceMode.MULTIPLE, "isFromPlayback")
        // On a TV the add button only toasts.
        Constants.isTvDevice = true
        activity.binding.deviceIvAdd.performClick()
        assertEquals(activity.getString(R.string.key_tv_mode_support), ShadowToast.getTextOfLatestToast())
        Constants.isTvDevice = false
        var switchedTo = ""
        // mainService is replaced by an object that records the tag it is asked to switch to.
        activity.mainService = object : MainService {
            override fun switchFunction(tag: String) {
                switchedTo = tag
            }
        }
        // Off TV, the add button flags a pending scan, switches to the device list fragment, and
        // finishes with RESULT_OK.
        activity.binding.deviceIvAdd.performClick()
        assertTrue(AppVariate.isNeedJumpToScan)
        assertEquals(AppVariate.fragmentTagDeviceList, switchedTo)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun windowIsABottomPanelThatATouchOutsideCloses() {
        open(ChoiceMode.MULTIPLE)
        // The window sits at the bottom-start with a height of three fifths of the screen height,
        // so a 1000 px screen gives 600. In landscape its width becomes three fifths of the screen
        // width.
        val params = activity.window.decorView.layoutParams as WindowManager.LayoutParams
        assertEquals(Gravity.BOTTOM or Gravity.START, params.gravity)
        assertEquals(activity.resources.displayMetrics.heightPixels * 3 / 5, params.height)
        RuntimeEnvironment.setQualifiers("+land")
        activity.onConfigurationChanged(activity.resources.configuration)
        assertEquals(activity.resources.displayMetrics.widthPixels * 3 / 5, params.width)
        // A touch far outside the window is consumed and closes the activity with RESULT_CANCELED.
        assertTrue(activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -500f, -500f, 0)))
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun aReplacedDeviceListRebuildsTheListsUntilDestroyed() {
        open(ChoiceMode.MULTIPLE)
        // Replacing the list through DeviceManager fires its change broadcast, and the picker
        // rebuilds with the single new device.
        DeviceManager.setDeviceList(listOf(Device("d9", "New", channels = listOf(SubChannel("d9", 1, "X")))))
        idleUntil { adapter.groupCount == 1 }
        controller.destroy()
        // After destroy, no LoadDeviceReceiver remains registered, so later list changes reach no
        // dead activity.
        assertTrue(shadowOf(activity.application).registeredReceivers.none { it.broadcastReceiver is SelectChannelActivity.LoadDeviceReceiver })
    }

    private fun favorites() {
        // Doors gets three channels, one of them on the unknown device gone, and Empty gets none.
        // The test then switches to the favorites tab.
        AppDatabase.db.execSQL("INSERT INTO favorites (id, name) VALUES (1, 'Doors'), (2, 'Empty')")
        AppDatabase.db.execSQL("INSERT INTO favorites_channel VALUES (1, 'd1', 1), (1, 'd2', 1), (1, 'gone', 1)")
        open(ChoiceMode.MULTIPLE)
        activity.binding.deviceRgOption.check(R.id.device_rb_option_collect_channel)
    }

    @Test
    fun favoritesTabShowsGroupsWithTheirExistingChannels() {
        favorites()
        // Doors lists two children because the channel on the unknown device is left out.
        assertEquals(listOf("Doors", "Empty"), groupNames())
        assertEquals(2, adapter.getChildrenCount(0))
        // The search box is hidden on the favorites tab and returns on the channel list tab.
        assertEquals(View.GONE, activity.binding.svDevice.visibility)
        activity.binding.deviceRgOption.check(R.id.device_rb_option_channel_list)
        assertEquals(4, adapter.groupCount)
        assertEquals(View.VISIBLE, activity.binding.svDevice.visibility)
    }

    @Test
    fun longPressOnAFavoriteChannelRemovesItOnConfirm() {
        favorites()
        list.expandGroup(0)
        // The long press is consumed and asks is_cancel_collect. Cancel keeps the channel, while
        // OK removes it.
        assertTrue(longPress(ExpandableListView.getPackedPositionForChild(0, 1)))
        assertEquals(activity.getString(R.string.is_cancel_collect), confirmDialog(AlertDialog.BUTTON_NEGATIVE))
        assertEquals(2, adapter.getChildrenCount(0))
        longPress(ExpandableListView.getPackedPositionForChild(0, 1))
        confirmDialog(AlertDialog.BUTTON_POSITIVE)
        assertEquals(1, adapter.getChildrenCount(0))

        activity.binding.deviceLlShowMode.performClick()
        val grid = adapter.getChildView(0, 0, true, null, list) as GridView
        // Grid mode handles the long press on the GridView item and removes the last shown
        // channel. Only the row for the unknown device stays in the database.
        grid.onItemLongClickListener.onItemLongClick(grid, null, 0, 0)
        confirmDialog(AlertDialog.BUTTON_POSITIVE)
        assertEquals(0, adapter.getChildrenCount(0))
        assertEquals(1, AppDatabase.getAllFavoritesChannelByUserId().size)
    }

    @Test
    fun longPressOnAFavoritesGroupRenamesIt() {
        favorites()
        // Long-pressing the Empty group header opens a rename dialog, and its field is the first
        // child of the dialog's custom frame.
        assertTrue(longPress(ExpandableListView.getPackedPositionForGroup(1)))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        (dialog.findViewById<FrameLayout>(androidx.appcompat.R.id.custom)!!.getChildAt(0) as EditText).setText("Yard")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // OK stores Yard, and the list shows the new group name.
        assertEquals("Yard", AppDatabase.getAllFavorites()[1].name)
        assertEquals(listOf("Doors", "Yard"), groupNames())
    }
}
