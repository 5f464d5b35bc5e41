/*
 * Robolectric tests that drive MainActivity through views looked up by id name, covering life
 * counters, chess clocks, turn order, the pause button and the hold-to-restart button. Each test
 * writes preferences with settings and launches with start. It then clicks views and advances the
 * main looper's clock with idle before reading texts, colours and which clocks are running. State
 * changed in one activity is expected back in the next start, which is how restoring is checked.
 */
package de.taltavo

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GameTest {

    private val players = listOf("p1", "p2", "p3", "p4")

    /**
     * A player's clock counts as running when its b_<player>_clock view reads "Stop". A player
     * whose view isn't on the current screen, such as p3 or p4 on the two-player screen, gives a
     * null view and is dropped.
     */
    private fun MainActivity.running() =
        players.filter { findViewById<TextView?>(resources.getIdentifier("b_${it}_clock", "id", packageName))?.text == "Stop" }

    @Test
    fun startShowsTwoPlayerGame() {
        val activity = start()
        assertTrue(activity.screen() is GameView2Player)
        assertEquals("20", activity.text("life_p1"))
        assertEquals("15:00", activity.text("time_p2"))
        assertEquals(Color.parseColor("#c62828"), (activity.view("p1_layout").background as ColorDrawable).color)
        // The game screen hides the action bar. With no chess clock setting written, the pause
        // button stays GONE.
        assertFalse(activity.supportActionBar!!.isShowing)
        assertEquals(View.GONE, activity.view("b_pause").visibility)
    }

    @Test
    fun lifeChangesAndIsRestored() {
        // Two plus clicks and one minus click from the default 20 give 22 and 19, which must come
        // back in a fresh activity.
        start().click("b_p1_plus", "b_p1_plus", "b_p2_minus")
        val restarted = start()
        assertEquals("22", restarted.text("life_p1"))
        assertEquals("19", restarted.text("life_p2"))
    }

    @Test
    fun perPlayerClockPassesTurnAndIsRestored() {
        settings("game_chess_clock_key" to true)
        val activity = start()
        activity.click("b_p1_clock")
        assertEquals(listOf("p1"), activity.running())
        idle(2000)
        activity.click("b_p1_clock")
        assertEquals(listOf("p2"), activity.running())
        idle(1000)
        // Pressing p2's clock passes the turn back to p1, so the final second is p1's. p1 has run
        // 2 s + 1 s and shows 14:57; p2 ran 1 s and shows 14:59.
        activity.click("b_p2_clock")
        idle(1000)
        assertEquals("14:57", activity.text("time_p1"))
        assertEquals("14:59", activity.text("time_p2"))
        // A new activity shows the same 14:57 for p1.
        assertEquals("14:57", start().text("time_p1"))
    }

    @Test
    fun fourPlayersTakeTurnsClockwiseOrDiagonally() {
        // The clockwise sequence passes p1, p2, p3, p4; the other passes diagonally p1, p3, p2,
        // p4. Both return to p1 after four passes.
        for ((clockwise, order) in listOf(true to "p1 p2 p3 p4 p1", false to "p1 p3 p2 p4 p1")) {
            settings("game_number_of_players_key" to "1", "game_chess_clock_key" to true, "game_4player_turn_sequence_key" to clockwise)
            val activity = start()
            assertTrue(activity.screen() is GameView4Player)
            activity.click("b_p1_clock")
            val turns = mutableListOf("p1")
            // Each round presses the clock of whoever is running and records the single player
            // running afterwards.
            repeat(4) { activity.click("b_${turns.last()}_clock"); turns += activity.running().single() }
            assertEquals(order, turns.joinToString(" "))
            // Life carries over to the second start. The clockwise round's plus takes each player
            // from 20 to 21, and the diagonal round's minus takes 21 back to 20.
            players.forEach { activity.click(if (clockwise) "b_${it}_plus" else "b_${it}_minus") }
            assertEquals(players.map { if (clockwise) "21" else "20" }, players.map { activity.text("life_$it") })
        }
    }

    @Test
    fun clockWarnsUnderThreeMinutesAndStopsAtZero() {
        settings("game_chess_clock_key" to true, "player_time_key" to 3)
        val activity = start()
        val time = activity.view("time_p1") as TextView
        // At exactly 3:00 the time is not yet under three minutes, so it keeps FontTimer until the
        // clock has run 1 s.
        assertEquals(activity.getColor(R.color.FontTimer), time.currentTextColor)
        activity.click("b_p1_clock")
        idle(1000)
        assertEquals(activity.getColor(R.color.FontTimeOver), time.currentTextColor)
        // Ten minutes is far past the 3 minutes left; the display must stop at 0:00.
        idle(600_000)
        assertEquals("0:00", time.text.toString())
    }

    @Test
    fun perGameClockStartsAndPausesAllPlayers() {
        // Mode "1" is per-game: pressing any player's clock starts or pauses every player
        // together.
        settings("game_chess_clock_key" to true, "chess_clock_mode_key" to "1")
        val activity = start()
        activity.click("b_p2_clock")
        assertEquals(listOf("p1", "p2"), activity.running())
        idle(1000)
        activity.click("b_p1_clock")
        idle(5000)
        // Both clocks ran only the 1 s between the two clicks, taking each from 60:00 to 59:59;
        // the 5 s after the pause don't count.
        assertEquals(listOf("59:59", "59:59"), listOf(activity.text("time_p1"), activity.text("time_p2")))
    }

    @Test
    fun pauseButtonPausesAndResumes() {
        settings("game_chess_clock_key" to true)
        val activity = start()
        val pause = activity.view("b_pause") as com.google.android.material.floatingactionbutton.FloatingActionButton
        // Once the chess clock is on, the pause button is shown.
        assertEquals(View.VISIBLE, pause.visibility)
        // Pausing right after starting shows the play icon. Resuming shows the pause icon, and
        // only the 1 s after resuming is taken from 15:00.
        activity.click("b_p1_clock", "b_pause")
        assertEquals(android.R.drawable.ic_media_play, shadowOf(pause.drawable).createdFromResId)
        idle(5000)
        activity.click("b_pause")
        assertEquals(android.R.drawable.ic_media_pause, shadowOf(pause.drawable).createdFromResId)
        idle(1000)
        assertEquals("14:59", activity.text("time_p1"))
    }

    @Test
    fun restartResetsOnlyWhenHeldThreeSeconds() {
        settings("game_chess_clock_key" to true)
        val activity = start()
        activity.click("b_p1_plus", "b_p1_clock")
        // A press shows the reset_game toast. Releasing after 1 s resets nothing.
        activity.touchRestart(MotionEvent.ACTION_DOWN)
        assertEquals(activity.getString(R.string.reset_game), ShadowToast.getTextOfLatestToast())
        idle(1000)
        activity.touchRestart(MotionEvent.ACTION_UP)
        idle(500)
        activity.touchRestart(MotionEvent.ACTION_DOWN)
        // A second press resets only after 3 s held. At 2.5 s life is still 21; after another 0.5
        // s life is 20, time is 15:00 and no clock runs.
        idle(2500)
        assertEquals("21", activity.text("life_p1"))
        idle(500)
        assertEquals("20", activity.text("life_p1"))
        assertEquals("15:00", activity.text("time_p1"))
        assertEquals(listOf<String>(), activity.running())
    }
}
