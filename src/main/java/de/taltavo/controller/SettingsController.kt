/*
 * Reads the app's settings from the default SharedPreferences of the activity passed to
 * initSettingsController, turning resource-id keys into preference key strings on every call.
 * Nothing is cached, so each property reflects the value stored at the moment it is read.
 * Per-player values use resource names built from the player id and resolved at run time with
 * getIdentifier. initSettingsController must run before any other member, because every read goes
 * through the lateinit fields.
 */
package de.taltavo.controller

import android.annotation.SuppressLint
import android.content.res.Resources
import android.graphics.Color
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import de.taltavo.R
import de.taltavo.bo.Player

// SettingsController is a singleton and cannot be initiated (because it would get destroyed but still is
// a singleton and broken because of this). It has an init method for the main activity and resources object
// so that no real initiation takes place, but at least all values are set.
object SettingsController {

    // ensure that this is != null
    @SuppressLint("StaticFieldLeak")
    private lateinit var activity: AppCompatActivity
    private lateinit var resources: Resources

    /**
     * Must be called before any getter; until then the lateinit fields throw
     * UninitializedPropertyAccessException.
     */
    fun initSettingsController(mainActivity: AppCompatActivity, resources: Resources) {
        activity = mainActivity
        this.resources = resources
    }

    val playerLife: Int get() {
        return getPreferenceInt(R.string.player_life_key, resources.getInteger(R.integer.defLifePlayer))
    }

    /**
     * The value is stored in minutes, so a stored 5 becomes 300000 ms.
     */
    val playerTimeMillis: Long get() {
        return getPreferenceInt(R.string.player_time_key, resources.getInteger(R.integer.defTimePlayer)).minutesTooMillis()
    }

    /**
     * The player count is stored as a string index. A missing value or "0" makes this true, while
     * "1" makes is4PlayerMode true instead. A non-numeric value throws NumberFormatException.
     */
    val is2PlayerMode: Boolean get() {
        return (getPreferenceString(R.string.game_number_of_players_key)?.let { Integer.parseInt(it) } ?: 0) == 0
    }

    val is4PlayerMode: Boolean get() {
        return getPreferenceString(R.string.game_number_of_players_key)?.let { Integer.parseInt(it) == 1 } ?: false
    }

    fun isChessClockEnabled(): Boolean {
        return getPreferenceBoolean(R.string.game_chess_clock_key, false)
    }

    /**
     * Uses the same index scheme as the player mode: a missing value or "0" means a per-player
     * clock, and "1" means a per-game clock.
     */
    val isChessClockForPlayer: Boolean get() {
        return (getPreferenceString(R.string.chess_clock_mode_key)?.let { Integer.parseInt(it) } ?: 0) == 0
    }

    val isChessClockForGame: Boolean get() {
        return getPreferenceString(R.string.chess_clock_mode_key)?.let { Integer.parseInt(it) == 1 } ?: false
    }

    val gameTimeMillis: Long get() {
        return getPreferenceInt(R.string.game_time_key, resources.getInteger(R.integer.defTimeGame)).minutesTooMillis()
    }

    val isTurnSequenceClockwise: Boolean get() {
        return getPreferenceBoolean(R.string.game_4player_turn_sequence_key, true)
    }

    /**
     * This is the complement of isTurnSequenceClockwise, read from the same boolean, so exactly
     * one of the two is true. With nothing stored, the sequence is clockwise.
     */
    val isTurnSequenceDiagonal: Boolean get() {
        return !getPreferenceBoolean(R.string.game_4player_turn_sequence_key, true)
    }

    /**
     * Maps a mode index directly, matching the stored-string mapping used by the properties above.
     */
    fun isChessClockForGame(idx: Int): Boolean {
        return idx == 1
    }

    fun isChessClockForPlayer(idx: Int): Boolean {
        return idx == 0
    }

    fun isPlayerNamesVisible(): Boolean {
        return getPreferenceBoolean(R.string.show_player_names_key, true)
    }

    fun getPlayerName(player: Player): String {
        return getPlayerName(player.id)
    }

    /**
     * Looks up the key resource "<id>_name_key". If no such resource exists, getIdentifier yields
     * 0 and getString throws Resources.NotFoundException. The empty default keeps the result
     * non-null when no name is stored.
     */
    fun getPlayerName(id: String): String {
        return getPreferenceString(getStringIdentifier("${id}_name_key"), "")!!
    }

    fun getPlayerColor(player: Player): Int {
        return getPlayerColor(player.id)
    }

    /**
     * The default comes from the string resource "<id>_color_default", parsed by Color.parseColor,
     * which throws IllegalArgumentException on an unreadable color.
     */
    fun getPlayerColor(id: String): Int {
        return getPreferenceInt(getStringIdentifier("${id}_color_key"),
            // interpret default color as string first as it is readable: lookup string, get value, interpret it as color
            Color.parseColor(getString(getStringIdentifier("${id}_color_default"))))
    }

    fun isFullscreenMode(): Boolean {
        return getPreferenceBoolean(R.string.game_fullscreen_key, false)
    }

    private fun getPreferenceString(key: Int, def: String? = null): String? {
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        return prefs.getString(resources.getString(key), def)
    }

    /**
     * SharedPreferences.getInt throws ClassCastException if the key holds a non-int value, such as
     * a string written by a list preference.
     */
    private fun getPreferenceInt(key: Int, def: Int = -1): Int {
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        return prefs.getInt(resources.getString(key), def)
    }

    private fun getPreferenceBoolean(key: Int, def: Boolean = false): Boolean {
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        return prefs.getBoolean(resources.getString(key), def)
    }

    /**
     * Resolves the name against the activity's resources and package, and returns 0 when no string
     * of that name exists.
     */
    fun getStringIdentifier(name: String): Int {
        return activity.resources.getIdentifier(name, "string", activity.packageName)
    }

    fun getResourceIdentifier(name: String): Int {
        return activity.resources.getIdentifier(name, "id", activity.packageName)
    }

    fun getString(string: Int): String {
        return resources.getString(string)
    }
}

/**
 * The Long literal makes the multiplication Long, so large values cannot overflow Int. For
 * example, 40000 minutes gives 2400000000 ms, which is above Int.MAX_VALUE.
 */
fun Int.minutesTooMillis(): Long {
    return this * 60_000L
}
