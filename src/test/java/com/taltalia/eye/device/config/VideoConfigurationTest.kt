/*
 * Robolectric tests for two video configuration pieces. One is the channel option adapter, checked
 * through the OptionView rows it binds. The other is RangeTextWatcher, which corrects typed
 * numbers in place.
 */
package com.taltalia.eye.device.config

import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider.getApplicationContext
import com.taltalia.eye.device.config.ui.ktx.videoConfiguration.DeviceSelectChannelListAdapter
import com.taltalia.eye.device.config.ui.ktx.videoConfiguration.RangeTextWatcher
import com.taltalia.eye.layOut
import com.taltalia.eye.publico.widget.OptionView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VideoConfigurationTest {
    private val context = getApplicationContext<android.app.Application>()

    @After
    fun tearDown() = stopKoin()

    /**
     * A star marks a row whose end icon holds a drawable, which is the checked row.
     */
    private fun rows(list: RecyclerView): List<String> {
        layOut(list)
        return (0 until list.childCount).map {
            val row = list.getChildAt(it) as OptionView
            row.nameView.text.toString() + if (row.endIconView.drawable != null) "*" else ""
        }
    }

    @Test
    fun optionListShowsNamesAndMovesTheCheck() {
        val clicks = ArrayList<String>()
        // Rows show the text after the colon, or the whole item when it has none. Clicks report
        // the raw item and its position, for example 1:Main@0.
        val adapter = DeviceSelectChannelListAdapter(0, listOf("1:Main", "2:Sub"), "") { item, position -> clicks += "$item@$position" }
        val list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        // The index given, 0, starts checked.
        assertEquals(listOf("Main*", "Sub"), rows(list))
        // A selected name that matches a row, here Sub, takes precedence over index 0.
        adapter.setData(0, listOf("1:Main", "2:Sub", "Third"), "Sub")
        assertEquals(listOf("Main", "Sub*", "Third"), rows(list))
        // None matches no row, so index 2 decides.
        adapter.setData(2, listOf("1:Main", "2:Sub", "Third"), "None")
        assertEquals(listOf("Main", "Sub", "Third*"), rows(list))
        // A click reports the item and moves the check to the clicked row.
        list.getChildAt(0).performClick()
        assertEquals(listOf("1:Main@0"), clicks)
        assertEquals(listOf("Main*", "Sub", "Third"), rows(list))
    }

    @Test
    fun rangeWatcherKeepsBitrateWithin1To100() {
        // With true, the watcher clamps to 1..100 and toasts the range text when it corrects a
        // value.
        val edit = EditText(context).apply { addTextChangedListener(RangeTextWatcher(true)) }
        edit.setText("0")
        assertEquals("1", edit.text.toString())
        assertEquals(context.getString(R.string.key_video_input_range_encode_bitrate), ShadowToast.getTextOfLatestToast())
        edit.setText("250")
        assertEquals("100", edit.text.toString())
        // This value exceeds the Int range yet still clamps to 100 rather than failing.
        edit.setText("25000000000")
        assertEquals("100", edit.text.toString())
        edit.setText("42")
        assertEquals("42", edit.text.toString())
        // With false no range applies, so 0 stays as typed.
        val free = EditText(context).apply { addTextChangedListener(RangeTextWatcher(false)) }
        free.setText("0")
        assertEquals("0", free.text.toString())
    }
}
