package de.taltavo

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class GameTest {

    @Test
    fun startShowsTwoPlayerGame() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("20", activity.findViewById<TextView>(R.id.life_p1).text.toString())
        assertEquals("15:00", activity.findViewById<TextView>(R.id.time_p2).text.toString())
        assertEquals(Color.parseColor("#c62828"), (activity.findViewById<View>(R.id.p1_layout).background as ColorDrawable).color)
        assertFalse(activity.supportActionBar!!.isShowing)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.b_pause).visibility)
    }
}
