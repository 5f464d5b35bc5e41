/*
 * Keeps one activity and its private preference file, offering typed read and write helpers and
 * color lookup by resource name. initPersistenceController must be called before any other member,
 * since both fields are lateinit. Every key passed in names a string resource, and the preference
 * is stored under that resource's text.
 */
package de.taltavo.controller

import android.content.Context
import android.content.SharedPreferences
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import de.taltavo.R

object PersistenceController {
    /**
     * Three minutes in milliseconds; remaining times below it are drawn in the warning color.
     */
    const val TIME_WARNING = 180000L

    private lateinit var activity: AppCompatActivity

    private lateinit var preferences: SharedPreferences

    fun initPersistenceController(mainActivity: AppCompatActivity) {
        activity = mainActivity
        preferences = activity.getSharedPreferences(activity.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
    }

    @Suppress("unused")
    fun showToolbar() {
        activity.supportActionBar?.show()
    }

    @Suppress("unused")
    fun hideToolbar() {
        activity.supportActionBar?.hide()
    }

    /**
     * commit writes synchronously and returns whether it succeeded; each write opens its own
     * editor.
     */
    fun writeInt(key: String, value: Int): Boolean {
        val editor = preferences.edit()
        return editor.putInt(storedKey(key), value).commit()
    }

    @Suppress("unused")
    fun writeBoolean(key: String, value: Boolean): Boolean {
        val editor = preferences.edit()
        return editor.putBoolean(storedKey(key), value).commit()
    }

    @Suppress("unused")
    fun writeString(key: String, value: String): Boolean {
        val editor = preferences.edit()
        return editor.putString(storedKey(key), value).commit()
    }

    fun writeLong(key: String, value: Long): Boolean {
        val editor = preferences.edit()
        return editor.putLong(storedKey(key), value).commit()
    }

    /**
     * The default, -1 unless given, is returned when nothing is stored under the key.
     */
    fun readInt(key: String, def: Int = -1): Int {
        return preferences.getInt(storedKey(key), def)
    }

    @Suppress("unused")
    fun readBoolean(key: String, def: Boolean = false): Boolean {
        return preferences.getBoolean(storedKey(key), def)
    }

    @Suppress("unused")
    fun readString(key: String, def: String = ""): String? {
        return preferences.getString(storedKey(key), def)
    }

    fun readLong(key: String, def: Long = -1): Long {
        return preferences.getLong(storedKey(key), def)
    }

    // the name a key is stored under: the value of the string resource named by the key
    private fun storedKey(key: String): String = activity.getString(activity.getStringIdentifier(key))

    /**
     * A name with no color resource yields id 0, which ContextCompat.getColor rejects.
     */
    fun getColor(colorName: String): Int {
        return ContextCompat.getColor(activity, activity.getColorIdentifier(colorName))
    }
}

/**
 * Resolves a resource by name and type within the app's own package, giving 0 when none exists.
 */
fun Context.getStringIdentifier(name: String): Int = resources.getIdentifier(name, "string", packageName)

fun Context.getColorIdentifier(name: String): Int = resources.getIdentifier(name, "color", packageName)
