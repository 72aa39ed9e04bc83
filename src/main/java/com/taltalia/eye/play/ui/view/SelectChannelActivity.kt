/*
 * Shows a bottom or side panel where the user picks camera channels, either from every added
 * device or from favorites groups, and returns the picks to the caller as an activity result.
 * Intent extras set the choice mode and seed selectedChannelList. The presenter's device query, or
 * a device-list broadcast, triggers applyDataChange, which rebuilds the groups, re-checks the
 * seeded channels and hands everything to the adapter. Child select callbacks keep
 * selectedChannelList in step and enforce a count limit. toPreview packs the list into the result
 * and closes. onChildClick and onChannelSelected pass refusal text to each other through
 * isShowOnlyAddStatus and defaultMsg.
 */
package com.taltalia.eye.play.ui.view

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.transition.TransitionInflater
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.ExpandableListView
import android.widget.RadioGroup
import androidx.annotation.IntDef
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.taltalia.common.base.logE
import com.taltalia.common.base.logI
import com.taltalia.common.base.setClickEvent
import com.taltalia.core.export.service.MainService
import com.taltalia.core.ui.adapter.DeviceExpandListAdapter
import com.taltalia.eye.device.manage.common.DeviceManagerHelper
import com.taltalia.eye.device.manage.entity.card.ChannelCard
import com.taltalia.eye.play.R
import com.taltalia.eye.play.databinding.PlayActivitySelectChannelBinding
import com.taltalia.eye.play.ui.contract.SelectChannelContract
import com.taltalia.eye.play.ui.model.SelectChannelModel
import com.taltalia.eye.play.ui.presenter.SelectChannelPresenter
import com.taltalia.eye.publico.base.BaseActivity
import com.taltalia.eye.publico.common.AppVariate
import com.taltalia.eye.publico.common.Constants
import com.taltalia.eye.publico.database.AppDatabase
import com.taltalia.eye.publico.entity.Child
import com.taltalia.eye.publico.entity.Device
import com.taltalia.eye.publico.entity.Group
import com.taltalia.eye.publico.entity.subDevices.SubChannel
import com.taltalia.eye.publico.enumerate.ChoiceMode
import com.taltalia.eye.publico.helper.FavoritesHelper
import com.taltalia.eye.publico.listener.OnChannelSelectListener
import com.taltalia.eye.publico.manager.DeviceManager
import com.taltalia.eye.publico.util.BarUtils
import com.taltalia.eye.publico.util.ConvertUtils
import com.taltalia.eye.publico.util.ScreenUtils
import com.taltalia.eye.publico.util.ToastUtils
import com.taltalia.eye.publico.widget.dialog.MyDialog2
import com.taltalia.qvlib.util.LogUtil
import com.taltalia.qvlib.util.QvSoftKeyBoardListener
import com.taltalia.qvlib.util.QvToastUtil

/**
 * Acts as listener for the expandable list's child, group, expand and collapse events, and for
 * every Child built in applyDataChange through OnChannelSelectListener.
 */
class SelectChannelActivity : BaseActivity<PlayActivitySelectChannelBinding, SelectChannelPresenter>(),
    SelectChannelContract.View, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupExpandListener,
    ExpandableListView.OnGroupCollapseListener,
    ExpandableListView.OnGroupClickListener,
    OnChannelSelectListener {

    /**
     * Created in setListener, so applyDataChange and the click handlers depend on setListener
     * having run first.
     */
    private lateinit var mAdapter: DeviceExpandListAdapter
    /**
     * 0 shows the list layout and 1 the thumbnail layout, switched by device_ll_show_mode;
     * long-press delete on a favorites child row only works while this is 0.
     */
    private var mShowMode = 0

    /**
     * True only while onChildClick toggles a child in single mode; while it is set,
     * onChannelSelected stores refusal text in defaultMsg instead of showing it.
     */
    private var isShowOnlyAddStatus = false
    /**
     * Cleared at the start of each child click, and sent as channelMsg with result code 201, so an
     * empty string means no refusal was recorded.
     */
    private var defaultMsg = ""

    @Autowired
    @JvmField
    var mainService: MainService? = null

    /**
     * When set, playback permission and picture-mode checks run and the selection limit drops from
     * 64 to 4.
     */
    private var isFromPlayback = false
    private var isFromAlarm = false //是不是报警账号跳转过来的
    /**
     * Time of the last limit toast, so that showExceedNumLimitTip shows at most one toast per
     * second.
     */
    private var mLastExceedLimitTipTime: Long = 0
    /**
     * Passed to DeviceManager.getSubChannelList to decide which sub-channels each device group
     * gets.
     */
    private var checkZeroChannel = false

    /**
     * In picture mode, IoT devices are refused for playback in group clicks, child clicks and
     * channel selection.
     */
    private var mIsPicMode = false

    //传入的已选中通道列表
    private var mIntentChannelList: MutableList<SubChannel>? = null

    //真正需要预览的通道列表
    private val selectedChannelList = ArrayList<SubChannel>()

    /**
     * Groups the list shows right now: device groups in the all-channel tab, favorites groups in
     * the favorites tab. The long-click handler indexes into it directly.
     */
    private val groupList = ArrayList<Group>()
    /**
     * Rebuilt on every applyDataChange whatever the tab, because the adapter always receives it.
     */
    private val favoritesGroupList = ArrayList<Group>()

    /**
     * Position of the group a click is about to expand, or -1 when the click collapses an open
     * group or is refused.
     */
    private var mExpandPos = -1

    //设备列表或者收藏列表
    @ListCategory
    private var mSelectedCategory = CATEGORY_ALL_CHANNEL

    /**
     * Set in getIntentData before any other use; it falls back to SINGLE when extras are missing
     * or hold no ChoiceMode.
     */
    private lateinit var choiceMode: ChoiceMode

    /**
     * Window height recorded after the first layout, restored when the soft keyboard hides.
     */
    private var mHeight = WindowManager.LayoutParams.WRAP_CONTENT
    /**
     * Height used while the keyboard is shown; it stays -1 until the post in initView runs.
     */
    private var mHeightOnSoftKeyBoard = -1
    /**
     * Registered at the end of setListener and unregistered in onDestroy.
     */
    private val loadDeviceReceiver = LoadDeviceReceiver()

    /**
     * Restricts mSelectedCategory to the two companion constants.
     */
    @IntDef(CATEGORY_ALL_CHANNEL, CATEGORY_COLLECT_CHANNEL)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class ListCategory

    override fun createPresenter(): SelectChannelPresenter {
        return SelectChannelPresenter(SelectChannelModel(), this)
    }

    override fun getViewBinding(): PlayActivitySelectChannelBinding {
        return PlayActivitySelectChannelBinding.inflate(layoutInflater)
    }

    /**
     * Docks the window at bottom-start. In portrait it is a sheet of full width and three fifths
     * of the height: on a 1080x2400 screen that is 1080x1440. In landscape it is a side panel
     * three fifths wide, full height, less the status bar in pad mode. It runs from
     * onAttachedToWindow and onConfigurationChanged because it needs the decor view's window
     * layout params, and a rotation calls for new sizes and a matching slide transition.
     */
    private fun adjustDialogLayout() {
        val decorView = window!!.decorView

        val layoutParams = decorView.layoutParams as WindowManager.LayoutParams
        val transitionId: Int
        if (ScreenUtils.isPortrait(this)) {
            layoutParams.gravity = Gravity.BOTTOM or Gravity.START
            layoutParams.x = 1
            layoutParams.y = 1
            layoutParams.width = ScreenUtils.getScreenWidth(this)
            layoutParams.height = ScreenUtils.getScreenHeight(this) * 3 / 5
            transitionId = R.transition.common_transition_bottom2top
        } else {
            layoutParams.x = 1
            layoutParams.y = 1
            layoutParams.gravity = Gravity.BOTTOM or Gravity.START
            layoutParams.width = ScreenUtils.getScreenWidth(this) * 3 / 5
            val barHeight = BarUtils.getStatusBarHeight()
            val screenHeight = ScreenUtils.getScreenHeight(this)
            layoutParams.height = if (AppVariate.isPadMode) screenHeight - barHeight else screenHeight
            transitionId = R.transition.common_transition_start2end
        }
        windowManager.updateViewLayout(decorView, layoutParams)

        // 动画效果
        val transition = TransitionInflater.from(this).inflateTransition(transitionId)
        // Using the same transition for enter and return makes finishAfterTransition slide the
        // panel back out the way it came in.
        window.enterTransition = transition
        window.returnTransition = transition
    }

    private fun deleteFavoriteChannel(favoritesId: Long, uid: String, channelNo: Int) {
        // Asks for confirmation first; only on confirm is the favorites row deleted and the lists
        // rebuilt, so the removed channel vanishes from its group.
        MyDialog2.Builder.ShowCommonDialog(
            this,
            R.string.is_cancel_collect
        ) {
            AppDatabase.deleteFavoritesChannel(favoritesId, uid, channelNo)
            applyDataChange()
        }
    }

    /**
     * Reads the launch extras. Without extras everything else keeps its default. Alarm launches
     * skip the preselected channels, so they start with an empty selection.
     */
    private fun getIntentData() {
        if (intent == null || intent.extras == null) {
            choiceMode = ChoiceMode.SINGLE
            return
        }

        choiceMode = intent.extras?.getSerializable("choiceMode") as? ChoiceMode
            ?: ChoiceMode.SINGLE
        isFromPlayback = intent.getBooleanExtra("isFromPlayback", false)
        isFromAlarm = intent.getBooleanExtra("isFromAlarm", false)
        checkZeroChannel = intent.getBooleanExtra("checkZeroChannelAbility", false)
        mIsPicMode = intent.getBooleanExtra("isPicMode", false)

        if (!isFromAlarm) {
            intent.getParcelableArrayListExtra<ChannelCard>("selectDevs")?.also {
                mIntentChannelList = DeviceManager.getSubChannelListFromChannelCardList(it)
            }

            // Must follow the choiceMode assignment, because initSelectedChannelList leaves the
            // list empty in single mode.
            initSelectedChannelList()
        }

        // In single mode the selection starts empty, so a click returns exactly the one clicked
        // channel.
        if (choiceMode == ChoiceMode.SINGLE) {
            selectedChannelList.clear()
        }
    }

    /**
     * Resets the selection to the channels passed in by the intent. It also runs on every tab
     * switch, so picks made in the other tab are dropped.
     */
    private fun initSelectedChannelList() {
        selectedChannelList.clear()
        if (choiceMode != ChoiceMode.SINGLE) {
            mIntentChannelList?.also {
                selectedChannelList.addAll(it)
            } ?: run {
                logE("mIntentChannelList is null!")
            }
        }
    }

    /**
     * Pad mode locks to landscape (sensor-flippable) on every API level except 26; otherwise the
     * orientation follows the system.
     */
    override fun initActivityOrientation() {
        requestedOrientation =
            if (AppVariate.isPadMode && Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
            } else {
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
    }

    /**
     * Only the preview button differs between modes: multi-select needs it to submit, while single
     * mode submits on the child click itself.
     */
    override fun initView(savedInstanceState: Bundle?) {
        getIntentData()

        binding.apply {
            if (choiceMode == ChoiceMode.SINGLE) {
                deviceIvBack.visibility = if (isFromPlayback) View.VISIBLE else View.INVISIBLE
                deviceIvConfirm.visibility = View.INVISIBLE
                deviceBtToPreview.visibility = View.GONE
            } else {
                deviceIvBack.visibility = if (isFromPlayback) View.VISIBLE else View.INVISIBLE
                deviceIvConfirm.visibility = View.INVISIBLE
                deviceBtToPreview.visibility = View.VISIBLE
            }
        }

        binding.svDevice.apply {
            // Posted so it runs after the view is attached and adjustDialogLayout has sized the
            // window. Example: a 2400px screen at density 3 gives 2400 - 240 = 2160 for the
            // keyboard height.
            post {
                val params = window.attributes
                mHeight = params.height
                mHeightOnSoftKeyBoard = ScreenUtils.getScreenHeight(mContext) - ConvertUtils.dp2px(mContext, 80f)
            }
        }
    }

    /**
     * A successful query comes back through showQueryDeviceListSucceedView, which builds the
     * lists.
     */
    override fun processLogic() {
        p.queryDeviceList(true)
    }

    override fun setListener() {
        // The adapter is given the choice mode and the current tab; setListCategory keeps the tab
        // in step later.
        mAdapter = DeviceExpandListAdapter(this, 20, choiceMode, mSelectedCategory)
        mAdapter.setPicMode(mIsPicMode)
        //收藏添加点击事件
        mAdapter.setOnGridItemLongClickListener { group: Group?, child: Child? ->
            val favorites = group?.favorites
            val channel = child?.subChannel
            if (favorites == null || channel == null) {
                return@setOnGridItemLongClickListener
            }
            deleteFavoriteChannel(favorites.id.toLong(), channel.cid, channel.id)
        }
        binding.apply {
            deviceElvChannelList.setAdapter(mAdapter)
            deviceElvChannelList.setOnChildClickListener(this@SelectChannelActivity)
            deviceElvChannelList.setOnGroupClickListener(this@SelectChannelActivity)
            deviceElvChannelList.setOnGroupCollapseListener(this@SelectChannelActivity)
            deviceElvChannelList.setOnGroupExpandListener(this@SelectChannelActivity)
            // List-mode long press, active only in the favorites tab. On a group row it opens the
            // favorites edit flow; on a child row it offers to remove the channel from that group.
            // Returning true consumes the press, and false lets normal handling continue.
            deviceElvChannelList.setOnItemLongClickListener { parent, view, position, id ->
                val type = ExpandableListView.getPackedPositionType(id)
                if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP ||
                    type == ExpandableListView.PACKED_POSITION_TYPE_CHILD
                ) {
                    val packedPosition =
                        (parent as ExpandableListView).getExpandableListPosition(position)
                    val groupPosition = ExpandableListView.getPackedPositionGroup(
                        packedPosition
                    )
                    val childPosition = ExpandableListView.getPackedPositionChild(
                        packedPosition
                    )
                    // In the favorites tab groupList holds exactly favoritesGroupList, so
                    // groupPosition maps straight onto a favorites group.
                    if (groupPosition >= 0 && mSelectedCategory != CATEGORY_ALL_CHANNEL) {
                        val group = groupList[groupPosition]
                        if (childPosition < 0) {
                            FavoritesHelper.getInstance()
                                .modifyFavorites(
                                    mContext,
                                    group.favorites,
                                    null,
                                    { applyDataChange() }
                                )
                            return@setOnItemLongClickListener true
                        } else {
                            if (!mAdapter.hasCollectChild()) {
                                return@setOnItemLongClickListener false
                            }
                            if (mShowMode != 0) {
                                return@setOnItemLongClickListener false
                            }
                            val subChannel = mAdapter.getChild(
                                groupPosition,
                                childPosition
                            ).subChannel
                            deleteFavoriteChannel(
                                group.favorites.id.toLong(),
                                subChannel.cid,
                                subChannel.id
                            )
                            return@setOnItemLongClickListener true
                        }
                    }
                }
                return@setOnItemLongClickListener false
            }
            //設置radioButton監聽
            deviceRgOption.setOnCheckedChangeListener { _: RadioGroup?, checkedId: Int ->
                if (checkedId == R.id.device_rb_option_channel_list) {
                    if (mSelectedCategory == CATEGORY_ALL_CHANNEL) {
                        return@setOnCheckedChangeListener
                    }
                    mSelectedCategory = CATEGORY_ALL_CHANNEL
                    mAdapter.setListCategory(mSelectedCategory)
                    mAdapter.reset()
                    svDevice.visibility = View.VISIBLE
                    initSelectedChannelList()
                    applyDataChange()
                } else if (checkedId == R.id.device_rb_option_collect_channel) {
                    if (mSelectedCategory == CATEGORY_COLLECT_CHANNEL) {
                        return@setOnCheckedChangeListener
                    }
                    mSelectedCategory = CATEGORY_COLLECT_CHANNEL
                    mAdapter.setListCategory(mSelectedCategory)
                    svDevice.visibility = View.GONE
                    initSelectedChannelList()
                    applyDataChange()
                }
            }
            // Tapping a collapsed search view opens its input field.
            svDevice.setOnClickListener {
                if (svDevice.isIconified) {
                    svDevice.isIconified = false
                }
            }
            svDevice.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    logI("onQueryTextSubmit: $query")
                    return false
                }

                // Filters on each keystroke; returning true marks the change as handled.
                override fun onQueryTextChange(newText: String): Boolean {
                    logI("onQueryTextChange: $newText")
                    mAdapter.setFilterInfo(newText)
                    return true
                }
            })
            //点击监听
            this@SelectChannelActivity.setClickEvent(
                arrayOf(
                    deviceIvBack,
                    deviceIvAdd,
                    deviceIvConfirm,
                    deviceLlShowMode,
                    deviceBtToPreview
                )
            ) { v ->
                when (v.id) {
                    R.id.device_iv_back -> finishAfterTransition()
                    // TV builds only show a notice. Otherwise it flags a jump to the scanner, asks
                    // the main service to show the device list fragment, and closes; playback
                    // callers also get RESULT_OK.
                    R.id.device_iv_add -> {
                        if (Constants.isTvDevice)
                            ToastUtils.showS(getString(R.string.key_tv_mode_support))
                        else {
                            AppVariate.setIsNeedJumpToScan(true)
                            mainService?.switchFunction(AppVariate.fragmentTagDeviceList)
                            if (isFromPlayback) {
                                setResult(Activity.RESULT_OK)
                            }
                            finishAfterTransition()
                        }
                    }
                    // The confirm and preview buttons submit with code 200 and no message;
                    // single-mode child clicks submit with 201.
                    R.id.device_iv_confirm, R.id.device_bt_to_preview -> toPreview(
                        200,
                        ""
                    )
                    // Flips between the two show modes and swaps the icon to match before the
                    // adapter relayouts.
                    R.id.device_ll_show_mode -> {
                        if (mShowMode == 0) {
                            mShowMode = 1
                            deviceIvShowMode.setImageResource(R.drawable.device_btn_show_mode_thumbnail)
                        } else {
                            mShowMode = 0
                            deviceIvShowMode.setImageResource(R.drawable.device_btn_show_mode_list)
                        }
                        mAdapter.updateShowMode(mShowMode)
                    }
                }
            }

            // Stretches the window to the recorded keyboard height while the keyboard is up and
            // restores the recorded height afterwards, so the search field stays visible.
            QvSoftKeyBoardListener.SetListener(this@SelectChannelActivity
            ) { isShowing, keyboardHeight ->
                val params = window.attributes ?: return@SetListener
                params.height = if (isShowing) mHeightOnSoftKeyBoard else mHeight
                window.attributes = params
            }
        }
        // RECEIVER_NOT_EXPORTED accepts only broadcasts sent from inside this app.
        ContextCompat.registerReceiver(
            this, loadDeviceReceiver, IntentFilter(DeviceManager.ACTION_DEVICE_LIST_CHANGED),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    override fun onDestroy() {
        unregisterReceiver(loadDeviceReceiver)
        super.onDestroy()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        adjustDialogLayout()
    }

    override fun onResume() {
        super.onResume()
        binding.deviceLlSelectChannelParent.setBackgroundColor(
            ContextCompat.getColor(mContext, R.color.public_bg_color)
        )
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        adjustDialogLayout()
    }

    /**
     * Event coordinates are relative to the window, so a touch more than the window touch slop
     * past any edge counts as outside. With slop 16 and width 1080, x = 1100 is outside and x =
     * 1090 is not.
     */
    private fun isOutOfBounds(activity: Activity, event: MotionEvent): Boolean {
        val x = event.x.toInt()
        val y = event.y.toInt()
        val slop = ViewConfiguration.get(activity).scaledWindowTouchSlop
        val decorView: View = activity.window.decorView
        return (x < -slop) || (y < -slop)
                || (x > decorView.width + slop)
                || (y > decorView.height + slop)
    }

    /**
     * A touch that starts outside the panel closes it with the slide-out transition and is
     * consumed.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null && (event.action == MotionEvent.ACTION_DOWN) && isOutOfBounds(
                this,
                event
            )
        ) {
            finishAfterTransition()
            return true
        }
        return super.onTouchEvent(event)
    }

    /**
     * Rebuilds the selection from the checked children of the groups shown now, in group order. A
     * child can sit in several favorites groups, so contains keeps it from being added twice.
     */
    private fun refreshSelectChannelList() {
        selectedChannelList.clear()
        groupList.forEach {
            if (it.childCount > 0) {
                it.childList.forEach { child: Child ->
                    if (child.isChecked) {
                        if (!selectedChannelList.contains(child.subChannel)) {
                            selectedChannelList.add(child.subChannel)
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns whether a child may become checked. For playback, a device that DeviceManager can't
     * find skips the IoT and permission checks. Otherwise the limit is 4 for playback and 64
     * elsewhere: with 4 already selected in playback, a fifth is refused and the throttled tip
     * appears.
     */
    override fun onChannelSelected(channel: SubChannel): Boolean {
        if (isFromPlayback) {
            DeviceManager.getDevice(channel.cid)?.also {
                if (mIsPicMode && it.isIotDevice) {
                    // While onChildClick is toggling, the text is kept for the result instead of
                    // being shown here.
                    if (isShowOnlyAddStatus) {
                        defaultMsg = getString(R.string.key_can_no_pic_play)
                    } else {
                        showMessage(R.string.key_can_no_pic_play)
                    }
                    return false
                }

                if (!channel.subDevicePermissionInfo.allowPlayback()) {
                    if (isShowOnlyAddStatus) {
                        defaultMsg = getString(R.string.sdk_err_share_no_permission)
                    } else {
                        showMessage(R.string.sdk_err_share_no_permission)
                    }
                    return false
                }
            }
        }

        val maxCount = if (isFromPlayback) {
            4
        } else {
            64
        }
        // Strict less-than: with 3 selected under a limit of 4, the add succeeds and the count
        // becomes 4.
        return if (selectedChannelList.size < maxCount) {
            selectedChannelList.add(channel)
            showSelectChannelNumView(selectedChannelList.size)
            true
        } else {
            showExceedNumLimitTip(maxCount)
            false
        }
    }

    /**
     * Unchecking drops the channel and updates the count on the preview button.
     */
    override fun onChannelUnselected(channel: SubChannel) {
        selectedChannelList.remove(channel)
        showSelectChannelNumView(selectedChannelList.size)
    }

    /**
     * For playback, the parent device is checked before any toggle. A failed check stores the
     * reason in defaultMsg and returns without toggling or closing. In single mode the click
     * toggles the child and submits straight away with code 201; in multi mode the adapter handles
     * the click. Returning false leaves the list's default handling in place.
     */
    override fun onChildClick(
        parent: ExpandableListView,
        v: View,
        groupPosition: Int,
        childPosition: Int,
        id: Long
    ): Boolean {
        defaultMsg = ""
        if (isFromPlayback) {
            val child = mAdapter.getChild(groupPosition, childPosition)
            if (child == null) {
                LogUtil.e("child is null!")
                defaultMsg = "child is null!"
                return false
            }
            val device = child.parentDevice
            if (device == null) {
                LogUtil.e("device is null!")
                defaultMsg = "device is null!"
                return false
            }

            if (mIsPicMode && device.isIotDevice) {
                defaultMsg = getString(R.string.key_can_no_pic_play)
                return false
            }
            if (!device.devicePermissionInfo.allowPlayback()) {
                defaultMsg = getString(R.string.sdk_err_share_no_permission)
                return false
            }
        }

        if (choiceMode == ChoiceMode.SINGLE) {
            isShowOnlyAddStatus = true
            mAdapter.getChild(groupPosition, childPosition).toggle()
            isShowOnlyAddStatus = false
            toPreview(201, defaultMsg)
        } else {
            mAdapter.handleClick(childPosition, groupPosition)
        }
        return false
    }

    /**
     * Collapses every other group so that only one device group is open at a time.
     */
    override fun onGroupExpand(groupPosition: Int) {
        for (i in 0 until mAdapter.groupCount) {
            if (groupPosition != i) {
                binding.deviceElvChannelList.collapseGroup(i)
            }
        }
    }

    override fun onGroupCollapse(groupPosition: Int) {}

    /**
     * For playback in picture mode, a click on an IoT device group shows a toast, and returning
     * true stops the group from expanding.
     */
    override fun onGroupClick(parent: ExpandableListView, v: View, groupPosition: Int, id: Long) : Boolean {
        if (isFromPlayback) {
            mAdapter.getGroup(groupPosition).device?.also {
                if (mIsPicMode && it.isIotDevice) {
                    QvToastUtil.showS(R.string.key_can_no_pic_play)
                    mExpandPos = -1
                    return true
                }
            }
        }
        // The expanded state is read before the list applies the click, so an open group means
        // this click will collapse it.
        mExpandPos =
            if (binding.deviceElvChannelList.isGroupExpanded(groupPosition)) -1 else groupPosition
        return false
    }

    /**
     * Converts the selection into ChannelCard parcelables under "selectedDevices", sends them with
     * "channelMsg", then closes with the slide-out transition.
     */
    private fun toPreview(resultCode: Int, channelMsg: String) {
        LogUtil.i("selectedChannelList.size=" + selectedChannelList.size)
        val intent = Intent().apply {
            val selectedDevices = DeviceManagerHelper.convertToChannelCardList(selectedChannelList)
            putParcelableArrayListExtra("selectedDevices", selectedDevices)
            putExtra("channelMsg", channelMsg)
        }
        setResult(resultCode, intent)
        finishAfterTransition()
    }

    /**
     * Builds one Child per sub-channel of every device, whatever the tab, so favorites groups can
     * share those same Child objects. Channels already in selectedChannelList come back checked.
     * Device groups are kept only in the all-channel tab. Each favorites row is then matched
     * against the children by device cid and channel number.
     */
    fun applyDataChange() {
        val addDevices = DeviceManager.getDeviceList()
        val list = mutableListOf<Child>()
        groupList.clear()
        //遍历设备列表
        for (i in addDevices.indices) {
            // Null device entries are skipped.
            val device = addDevices[i] ?: continue
            val group = Group(device)
            //遍历通道列表
            val subChannels = DeviceManager.getSubChannelList(device.cid, checkZeroChannel)
            for (subChannel in subChannels) {
                val child = Child(subChannel).apply {
                    setChannelSelectListener(this@SelectChannelActivity)
                }
                if (selectedChannelList.contains(subChannel)) {
                    // 有选中的，回显
                    child.setChecked(true, false)
                    group.addSelectedChildCount()
                }
                child.addParent(group)
                group.addChildItem(child)
                list.add(child)
            }
            if (mSelectedCategory == CATEGORY_ALL_CHANNEL) {
                groupList.add(group)
            }
        }

        val favoritesList = AppDatabase.getAllFavorites()
        val favoritesChannelList = AppDatabase.getAllFavoritesChannelByUserId()

        favoritesGroupList.clear()
        // A set, so a channel that appears in several favorites reaches the adapter once.
        val needPreviewList = hashSetOf<Child>()
        for (favorites in favoritesList) {
            val group = Group(favorites)
            for (favoritesChannel in favoritesChannelList) {
                if (favoritesChannel.favoritesId != favorites.id) {
                    continue
                }
                for (child in list) {
                    val subChannel = child.subChannel
                    // A favorites row whose device or channel no longer exists matches no child
                    // and is skipped.
                    if (subChannel.cid == favoritesChannel.uid && subChannel.id == favoritesChannel.channelNo) {
                        child.addParent(group)
                        group.addChildItem(child)
                        if (child.isChecked) {
                            group.addSelectedChildCount()
                        }
                        needPreviewList.add(child)
                        // Stops at the first match, so each favorites row adds at most one child.
                        break
                    }
                }
            }
            favoritesGroupList.add(group)
        }
        if (mSelectedCategory == CATEGORY_COLLECT_CHANNEL) {
            groupList.addAll(favoritesGroupList)
        }
        mAdapter.setCollectDevicesAndGroup(
            ArrayList<Child>(needPreviewList),
            favoritesGroupList
        )
        mAdapter.updateGroups(groupList)
        // Recomputed from the shown groups only, so in the favorites tab any selected channel
        // outside every favorite drops out of the selection.
        refreshSelectChannelList()
        showSelectChannelNumView(selectedChannelList.size)
    }

    /**
     * 刷新加载设备后，处理成功
     */
    override fun showQueryDeviceListSucceedView(deviceList: List<Device>) {
        // Skips the rebuild once the activity is closing.
        if (!isFinishing) {
            applyDataChange()
        }
    }

    /**
     * Rebuilds the lists whenever DeviceManager announces that the device list changed.
     */
    inner class LoadDeviceReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            LogUtil.i("BroadcastReceiver onReceive")
            applyDataChange()
        }
    }

    /**
     * Example: a tip at t=0 is shown, a second at 800 ms is suppressed, and one at 1200 ms is
     * shown. The limit is formatted into the string as text.
     */
    override fun showExceedNumLimitTip(maxCount: Int) {
        val now = System.currentTimeMillis()
        if (now - mLastExceedLimitTipTime > 1000) {
            mLastExceedLimitTipTime = now
            ToastUtils.showS(String.format(getString(R.string.max_32), maxCount.toString()))
        }
    }

    /**
     * The button label is the OK string followed by the selection count in parentheses.
     */
    override fun showSelectChannelNumView(count: Int) {
        binding.deviceBtToPreview.text = "${getString(R.string.ok)}($count)"
    }

    /**
     * The tab values checked by ListCategory and passed to the adapter.
     */
    companion object{
        const val CATEGORY_ALL_CHANNEL = 0
        const val CATEGORY_COLLECT_CHANNEL = 1
    }
}
