/*
 * Feeds an ExpandableListView with groups of selectable channels. The full input sits in groups,
 * while every getter reads the filtered copy in shown. Each input change (updateGroups,
 * setFilterInfo, setListCategory, reset) goes through applyFilter, which rebuilds shown and
 * redraws. In show mode 0 each channel is its own CheckedTextView row. In mode 1 each group has a
 * single child row that holds a non-scrolling three-column grid of all its shown channels. Clicks
 * toggle a Child, and the Child updates the counters that the group header prints.
 */
package com.taltalia.core.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.BaseExpandableListAdapter
import android.widget.CheckedTextView
import android.widget.GridView
import android.widget.TextView
import com.taltalia.eye.play.R
import com.taltalia.eye.publico.entity.Child
import com.taltalia.eye.publico.entity.Group
import com.taltalia.eye.publico.enumerate.ChoiceMode
import com.taltalia.eye.publico.util.ConvertUtils

/** Show mode 0 lists a group's channels; mode 1 shows them as one grid. */
class DeviceExpandListAdapter(
    private val context: Context,
    private val gridSpacingDp: Int,
    private val choiceMode: ChoiceMode,
    private var listCategory: Int
) : BaseExpandableListAdapter() {
    private var groups: List<Group> = emptyList()
    /**
     * Each group is paired with the children that pass the filter; all group and child positions
     * index this list, never groups.
     */
    private var shown: List<Pair<Group, List<Child>>> = emptyList()
    /**
     * Only hasCollectChild reads this, and setCollectDevicesAndGroup replaces it.
     */
    private var collectChildren: List<Child> = emptyList()
    /**
     * Stored trimmed; an empty value means no filtering.
     */
    private var filterInfo = ""
    /**
     * 0 gives one row per channel, 1 gives one grid row per group; other values behave like 1 in
     * getChildrenCount but like a grid in getChildView.
     */
    private var showMode = 0
    /**
     * When true, headers of IoT devices are drawn at half opacity.
     */
    private var picMode = false
    private var onGridItemLongClick: ((Group?, Child?) -> Unit)? = null

    fun setPicMode(picMode: Boolean) {
        this.picMode = picMode
        notifyDataSetChanged()
    }

    fun setOnGridItemLongClickListener(listener: (Group?, Child?) -> Unit) {
        onGridItemLongClick = listener
    }

    fun hasCollectChild() = collectChildren.isNotEmpty()

    fun setListCategory(category: Int) {
        listCategory = category
        applyFilter()
    }

    fun reset() {
        groups = emptyList()
        applyFilter()
    }

    fun setFilterInfo(filter: String) {
        filterInfo = filter.trim()
        applyFilter()
    }

    fun updateShowMode(mode: Int) {
        showMode = mode
        notifyDataSetChanged()
    }

    fun handleClick(childPosition: Int, groupPosition: Int) {
        // The argument order is child then group, the reverse of getChild. The Child's listener
        // may refuse the toggle, and the redraw then shows the unchanged state.
        getChild(groupPosition, childPosition).toggle()
        notifyDataSetChanged()
    }

    fun setCollectDevicesAndGroup(children: ArrayList<Child>, favoritesGroups: ArrayList<Group>) {
        // Copied, so later changes to the caller's list do not change hasCollectChild.
        collectChildren = ArrayList(children)
    }

    fun updateGroups(groups: ArrayList<Group>) {
        // Copied before filtering, so the caller's list can change without touching what is shown.
        this.groups = ArrayList(groups)
        applyFilter()
    }

    /** A device whose name matches shows all its channels, else only the matching ones; a group left empty hides. */
    private fun applyFilter() {
        // Filtering applies only when listCategory is 0 and the filter is non-empty, and matching
        // ignores case. With filter "cam", a device "Camera Hall" keeps all its channels, while a
        // device "Garage" with channels "Cam 1" and "Door" keeps only "Cam 1". A device with no
        // match at all is dropped.
        shown = groups.mapNotNull { group ->
            if (filterInfo.isEmpty() || listCategory != 0 || group.name.contains(filterInfo, true)) {
                group to group.childList
            } else {
                group.childList.filter { it.subChannel.name.contains(filterInfo, true) }
                    .takeIf { it.isNotEmpty() }?.let { group to it }
            }
        }
        notifyDataSetChanged()
    }

    override fun getGroupCount() = shown.size

    override fun getChildrenCount(groupPosition: Int): Int {
        val count = shown[groupPosition].second.size
        // In grid mode a group with 5 shown channels reports 1 child, the grid. A group with none
        // reports 0, so no empty grid is drawn.
        return if (showMode == 1 && count > 0) 1 else count
    }

    override fun getGroup(groupPosition: Int): Group = shown[groupPosition].first

    override fun getChild(groupPosition: Int, childPosition: Int): Child = shown[groupPosition].second[childPosition]

    override fun getGroupId(groupPosition: Int) = groupPosition.toLong()

    /**
     * Ids are plain positions, which is why hasStableIds returns false.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int) = childPosition.toLong()

    override fun hasStableIds() = false

    override fun isChildSelectable(groupPosition: Int, childPosition: Int) = true

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        val group = getGroup(groupPosition)
        val view = convertView as? TextView ?: inflate(R.layout.play_item_channel_group, parent) as TextView
        // The counts come from the Group's whole childList, not the filtered list. A device
        // filtered down to 2 of 5 channels still reads like "Hall (1/5)".
        view.text = "${group.name} (${group.selectedChildCount}/${group.childCount})"
        view.alpha = if (picMode && group.device?.isIotDevice == true) 0.5f else 1f
        return view
    }

    override fun getChildView(
        groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup
    ): View {
        // In list mode childPosition indexes the filtered children directly.
        if (showMode == 0) return bindChannel(getChild(groupPosition, childPosition), convertView, parent)
        val group = getGroup(groupPosition)
        // In grid mode childPosition is always 0, and the whole filtered list goes into the grid.
        val children = shown[groupPosition].second
        // A recycled grid keeps the column count and spacing set when it was first built, so these
        // settings apply only to new grids.
        val grid = convertView as? ExpandedGridView ?: ExpandedGridView(context).apply {
            numColumns = 3
            val spacing = ConvertUtils.dp2px(context, gridSpacingDp.toFloat())
            horizontalSpacing = spacing
            verticalSpacing = spacing
        }
        // A fresh inner adapter is set on every bind, because a recycled grid may have belonged to
        // another group.
        grid.adapter = object : BaseAdapter() {
            override fun getCount() = children.size
            override fun getItem(position: Int) = children[position]
            override fun getItemId(position: Int) = position.toLong()
            override fun getView(position: Int, convertView: View?, parent: ViewGroup) =
                bindChannel(children[position], convertView, parent)
        }
        // After the toggle, the outer notify rebinds the grid and the header, which refreshes both
        // the check marks and the selected count.
        grid.setOnItemClickListener { _, _, position, _ ->
            children[position].toggle()
            notifyDataSetChanged()
        }
        // Returning true consumes the long press, so no item click toggles the channel afterwards.
        grid.setOnItemLongClickListener { _, _, position, _ ->
            onGridItemLongClick?.invoke(group, children[position])
            true
        }
        return grid
    }

    private fun bindChannel(child: Child, convertView: View?, parent: ViewGroup): View {
        // In single-choice mode the check mark is removed only when the row is first inflated;
        // recycled rows keep it removed.
        val view = convertView as? CheckedTextView ?: (inflate(R.layout.play_item_channel_child, parent) as CheckedTextView).apply {
            if (choiceMode == ChoiceMode.SINGLE) checkMarkDrawable = null
        }
        view.text = child.subChannel.name
        view.isChecked = child.isChecked
        return view
    }

    private fun inflate(layout: Int, parent: ViewGroup) = LayoutInflater.from(context).inflate(layout, parent, false)

    /**
     * Measures with a huge AT_MOST height so the grid lays out all its rows at full height instead
     * of scrolling inside the list. The value is shifted right by 2 because MeasureSpec keeps the
     * mode in the top two bits.
     */
    private class ExpandedGridView(context: Context) : GridView(context) {
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) =
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
