/*
 * Dialog for a NumberPickerPreferenceCompat. onBindDialogView loads the preference's range,
 * current value and unit text into the number_picker and unit_text views. onDialogClosed writes
 * the picked value back only on the positive button, and only if the preference's change listener
 * accepts it.
 */
package de.taltavo.preference

import android.os.Bundle
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import androidx.preference.PreferenceDialogFragmentCompat
import de.taltavo.R

class NumberPickerPreferenceDialogFragmentCompat : PreferenceDialogFragmentCompat() {

    private lateinit var picker: NumberPicker

    override fun onBindDialogView(view: View) {
        super.onBindDialogView(view)
        val preference = preference as NumberPickerPreferenceCompat
        picker = view.findViewById(R.id.number_picker)
        picker.minValue = preference.minValue
        picker.maxValue = preference.maxValue
        picker.value = preference.getValue()
        view.findViewById<TextView>(R.id.unit_text).text = preference.unitText
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        if (positiveResult) {
            // Clearing focus first lets a value typed into the picker's text field be applied
            // before picker.value is read.
            picker.clearFocus()
            val preference = preference as NumberPickerPreferenceCompat
            if (preference.callChangeListener(picker.value)) {
                preference.setValue(picker.value)
            }
        }
    }

    companion object {
        fun newInstance(key: String): NumberPickerPreferenceDialogFragmentCompat =
            NumberPickerPreferenceDialogFragmentCompat().apply {
                // The base dialog fragment reads this argument to find the preference it edits.
                arguments = Bundle().apply { putString(ARG_KEY, key) }
            }
    }
}
