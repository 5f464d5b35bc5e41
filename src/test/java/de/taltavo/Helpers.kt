/*
 * Shared Robolectric helpers. settings writes the default shared preferences, and idle advances
 * the paused main looper by a given time. start launches MainActivity and runs its pending tasks.
 * The MainActivity extensions find views by id name, click them, return the fragment now shown in
 * nav_host, and send raw touch events to the restart button.
 */
package de.taltavo

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

fun settings(vararg values: Pair<String, Any>) =
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().apply {
        // Booleans and Ints are stored with their own types; anything else, such as "1", is stored
        // as its string form.
        values.forEach { (key, value) -> if (value is Boolean) putBoolean(key, value) else if (value is Int) putInt(key, value) else putString(key, "$value") }
    }.commit()

fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

fun MainActivity.view(id: String): View = findViewById(resources.getIdentifier(id, "id", packageName))

fun MainActivity.text(id: String) = (view(id) as TextView).text.toString()

/**
 * Running the looper after each click lets posted work and navigation finish before the next
 * click.
 */
fun MainActivity.click(vararg ids: String) = ids.forEach { view(it).performClick(); idle() }

fun MainActivity.screen(): Fragment =
    supportFragmentManager.findFragmentById(R.id.nav_host)!!.childFragmentManager.primaryNavigationFragment!!

fun MainActivity.touchRestart(action: Int) =
    view("b_restart").dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 0f, 0f, 0))
