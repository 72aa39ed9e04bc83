/*
 * Selectable wrapper of a SubChannel that one or more Groups can share. Changing its check state
 * adjusts every parent's selected count, and selecting can be refused by the listener. The parent
 * groups must be linked with addParent for counts and parentDevice to work.
 */
package com.taltalia.eye.publico.entity

import com.taltalia.eye.publico.entity.subDevices.SubChannel
import com.taltalia.eye.publico.listener.OnChannelSelectListener

class Child(val subChannel: SubChannel) {
    var isChecked = false
        private set
    private val parents = ArrayList<Group>()
    private var listener: OnChannelSelectListener? = null

    val parentDevice: Device?
        get() = parents.firstNotNullOfOrNull { it.device }

    fun addParent(group: Group) {
        // Each group is kept only once, so a change moves its count by exactly one.
        if (!parents.contains(group)) parents.add(group)
    }

    fun setChannelSelectListener(listener: OnChannelSelectListener) {
        this.listener = listener
    }

    fun setChecked(checked: Boolean, notify: Boolean) {
        // Setting the current state again is a no-op, so the counts never drift.
        if (checked == isChecked) return
        if (notify) {
            if (checked) {
                // A listener returning false vetoes the selection. With no listener, or with
                // notify false, the change always happens.
                if (listener?.onChannelSelected(subChannel) == false) return
            } else {
                // Unselecting is reported but cannot be refused.
                listener?.onChannelUnselected(subChannel)
            }
        }
        isChecked = checked
        parents.forEach { if (checked) it.addSelectedChildCount() else it.reduceSelectedChildCount() }
    }

    /**
     * Always notifies, so the listener can refuse a selection made this way.
     */
    fun toggle() = setChecked(!isChecked, true)
}
