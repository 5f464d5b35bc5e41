/*
 * Shows the settings screen from R.xml.settings, makes the toolbar visible and routes its
 * navigation button to a replaceable navigate action. Number picker and color preferences open
 * their own dialogs instead of the default ones. Changing the chess clock mode list enables the
 * per-player or per-game time picker to match. Turning the fullscreen switch replaces navigate, so
 * leaving the screen restarts the activity and MainActivity.onCreate applies the new mode.
 */
package de.taltavo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.findNavController
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import com.rarepebble.colorpicker.ColorPreference
import de.taltavo.controller.PersistenceController
import de.taltavo.controller.SettingsController
import de.taltavo.preference.NumberPickerPreferenceCompat

class SettingsFragmentCompat : PreferenceFragmentCompat() {

    /**
     * Defaults to navigating up. initToolbar calls it through a lambda at click time, so a later
     * swap by the fullscreen listener still takes effect.
     */
    internal var navigate = { findNavController().navigateUp() }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        PersistenceController.showToolbar()
        initToolbar()
        return view
    }

    /**
     * Both custom preference types show their dialog with request code 0; any other preference
     * falls back to the default dialog handling.
     */
    override fun onDisplayPreferenceDialog(preference: Preference?) {
        when (preference) {
            is NumberPickerPreferenceCompat -> preference.showDialog(this, 0)
            is ColorPreference -> preference.showDialog(this, 0)
            else -> super.onDisplayPreferenceDialog(preference)
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.settings, rootKey)

        // Sets the initial enabled state of the time pickers from the stored mode, before any
        // change event occurs.
        toggleChessClockMode(
            SettingsController.isChessClockForPlayer,
            SettingsController.isChessClockForGame
        )

        findPreference<SwitchPreferenceCompat>("game_fullscreen_key")!!
            .apply {
                onPreferenceChangeListener =
                    object : Preference.OnPreferenceChangeListener {
                        override fun onPreferenceChange(preference: Preference, o: Any): Boolean {
                            // The restart is deferred until the user presses the toolbar's
                            // navigation button; the trailing true keeps the lambda's type as ()
                            // -> Boolean, the type inferred from navigateUp.
                            navigate = {
                                activity?.finish()
                                startActivity(activity?.intent)
                                true
                            }
                            return true
                        }
                    }
            }

        findPreference<ListPreference>("chess_clock_mode_key")!!
            .apply {
                onPreferenceChangeListener =
                    object : Preference.OnPreferenceChangeListener {
                        override fun onPreferenceChange(preference: Preference?, o: Any): Boolean {
                            // The listener runs before the value is stored, so the incoming value
                            // is mapped to its entry index (the second entry gives 1) and
                            // SettingsController turns that index into the two flags; returning
                            // true accepts the change.
                            val value = o.toString()
                            val index = findIndexOfValue(value)
                            toggleChessClockMode(
                                SettingsController.isChessClockForPlayer(index),
                                SettingsController.isChessClockForGame(index)
                            )
                            return true
                        }
                    }
            }
    }

    /**
     * The two pickers are enabled independently, so depending on SettingsController a mode can
     * enable both, one or neither of them.
     */
    private fun toggleChessClockMode(chessClockForPlayer: Boolean, chessClockForGame: Boolean) {
        findPreference<NumberPickerPreferenceCompat>("player_time_key")!!
            .apply {
                isEnabled = chessClockForPlayer
            }
        findPreference<NumberPickerPreferenceCompat>("game_time_key")!!
            .apply {
                isEnabled = chessClockForGame
            }
    }

    private fun initToolbar() {
        activity?.findViewById<Toolbar>(R.id.toolbar)
            ?.apply {
                setNavigationOnClickListener { navigate() }
            }
    }
}
