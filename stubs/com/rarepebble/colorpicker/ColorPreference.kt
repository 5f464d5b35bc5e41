// Stand-in for com.rarepebble.colorpicker.ColorPreference (the colorpicker library is not served
// by any registry here): only what Taltavo calls. Its dialog takes a colour as #rrggbb and stores it
// as an int under the preference's key; android:defaultValue is a colour string.
package com.rarepebble.colorpicker

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.preference.DialogPreference

class ColorPreference(context: Context, attrs: AttributeSet?) : DialogPreference(context, attrs) {

    private var color = Color.BLACK

    override fun onGetDefaultValue(a: TypedArray, index: Int): Any = Color.parseColor(a.getString(index))

    override fun onSetInitialValue(defaultValue: Any?) {
        color = getPersistedInt(defaultValue as? Int ?: color)
    }

    @Suppress("UNUSED_PARAMETER")
    fun showDialog(fragment: Fragment, requestCode: Int) {
        val input = EditText(fragment.requireContext())
        input.setText(String.format("#%06x", color and 0xffffff))
        AlertDialog.Builder(fragment.requireContext())
            .setTitle(title)
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                runCatching { Color.parseColor(input.text.toString()) }.onSuccess {
                    if (callChangeListener(it)) {
                        color = it
                        persistInt(it)
                    }
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
