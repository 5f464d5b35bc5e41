/*
 * Robolectric tests for the settings screen opened from the menu button. Changed preferences must
 * show on the game screen after navigating up, and each listed preference must exist. Clock mode
 * must toggle which time picker is enabled. The number picker dialog must save only on its
 * positive button, and the colour dialog must recolour a player's area. The fullscreen switch must
 * restart the activity with the system UI hidden.
 */
package de.taltavo

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.preference.ListPreference
import androidx.preference.Preference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /**
     * JUnit creates a test-class instance per test method, so each test gets its own started
     * activity.
     */
    private val activity = start()

    private fun openSettings(): SettingsFragmentCompat {
        activity.click("b_menu")
        return activity.screen() as SettingsFragmentCompat
    }

    private fun up() {
        // The first ImageButton child of the toolbar is taken as the up button.
        activity.findViewById<Toolbar>(R.id.toolbar).children.filterIsInstance<ImageButton>().first().performClick()
        idle()
    }

    @Test
    fun menuOpensSettingsAndUpShowsNewSettings() {
        openSettings()
        assertTrue(activity.supportActionBar!!.isShowing)
        // The preferences are written directly rather than through the preference views; the game
        // screen must pick them up when it is shown again.
        settings("game_number_of_players_key" to "1", "p3_name_key" to "Ann", "show_player_names_key" to false, "game_chess_clock_key" to true)
        up()
        assertTrue(activity.screen() is GameView4Player)
        assertEquals("Ann", activity.text("p3_name"))
        // Turning player names off hides p3's name, while the chess clock shows p3's time.
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(activity.view("p3_name").visibility, activity.view("time_p3").visibility))
    }

    @Test
    fun everySettingIsShownAndClockModeEnablesItsTimePicker() {
        val fragment = openSettings()
        val keys = listOf("game_number_of_players_key", "player_life_key", "game_chess_clock_key", "game_4player_turn_sequence_key",
            "show_player_names_key", "game_fullscreen_key") + (1..4).flatMap { listOf("p${it}_name_key", "p${it}_color_key") }
        keys.forEach { assertNotNull(it, fragment.findPreference(it)) }
        val times = listOf("player_time_key", "game_time_key").map { fragment.findPreference<Preference>(it)!! }
        // With the default per-player mode, only player_time_key starts enabled; switching the
        // mode to "1" flips this to game_time_key.
        assertEquals(listOf(true, false), times.map { it.isEnabled })
        val mode = fragment.findPreference<ListPreference>("chess_clock_mode_key")!!
        // The preference's change listener runs before the value is set, just as a user choice
        // would trigger it.
        if (mode.callChangeListener("1")) mode.value = "1"
        assertEquals(listOf(false, true), times.map { it.isEnabled })
    }

    @Test
    fun numberPickerSavesOnSaveOnly() {
        val fragment = openSettings()
        val time = fragment.findPreference<Preference>("player_time_key")!!
        for ((value, button) in listOf(30 to DialogInterface.BUTTON_POSITIVE, 40 to DialogInterface.BUTTON_NEGATIVE)) {
            time.performClick()
            idle()
            val dialog = (fragment.parentFragmentManager.findFragmentByTag("player_time_key") as DialogFragment).dialog as AlertDialog
            val picker = dialog.findViewById<NumberPicker>(R.id.number_picker)!!
            // The first pass sees the default 15 and saves 30. The second pass therefore opens at
            // 30, and its negative button leaves 30 in place.
            assertEquals(listOf(1, 180, if (value == 30) 15 else 30), listOf(picker.minValue, picker.maxValue, picker.value))
            assertEquals("min", dialog.findViewById<TextView>(R.id.unit_text)!!.text)
            picker.value = value
            dialog.getButton(button).performClick()
            idle()
        }
        // The summary shows the saved 30. The game clock takes the new time only after a 3 s
        // restart hold resets the game.
        assertEquals("30 min", time.summary)
        up()
        activity.touchRestart(MotionEvent.ACTION_DOWN)
        idle(3000)
        assertEquals("30:00", activity.text("time_p1"))
    }

    @Test
    fun colourDialogColoursPlayerArea() {
        openSettings().findPreference<Preference>("p1_color_key")!!.performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val input = dialog.findViewById<FrameLayout>(R.id.custom)!!.getChildAt(0) as EditText
        // The dialog shows p1's default colour as #rrggbb text; the entered #00ff00 parses to
        // Color.GREEN.
        assertEquals("#c62828", input.text.toString())
        input.setText("#00ff00")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        up()
        assertEquals(Color.GREEN, (activity.view("p1_layout").background as ColorDrawable).color)
    }

    @Test
    fun fullscreenRestartsActivityAndHidesSystemUi() {
        // Fullscreen starts off, so the flag is clear. Clicking the switch and going back must
        // finish MainActivity and start a new one that sets SYSTEM_UI_FLAG_FULLSCREEN.
        assertEquals(0, activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN)
        openSettings().findPreference<Preference>("game_fullscreen_key")!!.performClick()
        up()
        assertTrue(activity.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN, start().window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN)
    }
}
