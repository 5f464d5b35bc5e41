/*
 * A dialog preference that holds one integer, with its range, default, unit text and summary
 * format read from XML attributes. setValue is the single path that stores mValue, rewrites the
 * summary, persists the value and notifies dependents. Construction, the initial value and
 * restored state all go through it. Non-persistent instances keep the value across configuration
 * changes through SavedState, and showDialog opens a dialog fragment built for this preference's
 * key.
 */
package de.taltavo.preference

import android.content.Context
import android.content.res.TypedArray
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import androidx.core.content.res.TypedArrayUtils
import androidx.fragment.app.Fragment
import androidx.preference.DialogPreference
import androidx.preference.Preference
import de.taltavo.R
import de.taltavo.controller.SettingsController

@Suppress("UNUSED_ANONYMOUS_PARAMETER")
class NumberPickerPreferenceCompat(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : DialogPreference(context, attrs, defStyleAttr, defStyleRes) {

    // mValue may differ from stored Value!
    // value: the value set and displayed !
    // mValue - the value set and persisted !
    private var mValue = 0

    var minValue = 0
    var maxValue = 0
    var defValue = 0
    var unitText: String? = null
    var summaryFormat: String? = null

    init {
        positiveButtonText = SettingsController.getString(R.string.save)
        negativeButtonText = SettingsController.getString(R.string.cancel)
        summaryFormat?.let {
            val summary = String.format(summaryFormat!!, mValue)
            setSummary(summary)
        }
        // maybe this should be changed for a value different from 0
        val array = context.obtainStyledAttributes(attrs, R.styleable.my_number_picker_stylable, defStyleAttr, defStyleRes)
        // xml here depends on preference properties being defined and assigned values for them in corresponding xmls
        this.minValue = array.getInt(R.styleable.my_number_picker_stylable_minValue, minValue)
        // As with minValue, a missing attribute leaves the field's initial value of 0.
        this.maxValue = array.getInt(R.styleable.my_number_picker_stylable_maxValue, maxValue)
        this.defValue = array.getInt(R.styleable.my_number_picker_stylable_defValue, defValue)
        // getString returns null when the attribute is absent, which leaves the summary
        // unformatted by setValue.
        this.unitText = array.getString(R.styleable.my_number_picker_stylable_unitText)
        this.summaryFormat = array.getString(R.styleable.my_number_picker_stylable_summaryFormat)
        array.recycle()
        dialogLayoutResource = R.layout.my_number_picker
        setValue(defValue) // ensure that value is set also in persistent store
    }

    constructor(context: Context) : this(context, null)
    /**
     * The default style attribute is resolved from the theme's editTextPreferenceStyle, falling
     * back to the platform attribute.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs,
        TypedArrayUtils.getAttr(context, R.attr.editTextPreferenceStyle,
            android.R.attr.editTextPreferenceStyle))

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)

    fun setValue(value: Int) {
        // Dependents are notified only when the disable state flips across the update, not on
        // every value change.
        val oldValue = shouldDisableDependents()
        mValue = value
        summaryFormat?.let {
            val summary = String.format(summaryFormat!!, value)
            setSummary(summary)
        }
        // The value is persisted even when it is unchanged; persistInt skips the write when the
        // preference is not persistent.
        persistInt(value)
        val newValue = shouldDisableDependents()
        if (newValue != oldValue) notifyDependencyChange(newValue)
    }

    fun getValue(): Int {
        // Return current changes
        return mValue
    }

    override fun onGetDefaultValue(a: TypedArray?, index: Int): Any {
        return a?.getInt(index, defValue)?: defValue
    }

    override fun onSetInitialValue(defaultValue: Any?) {
        // The stored value wins. The XML default, or defValue when that default is not an Int, is
        // used only when nothing is stored. For example, a default of 5 with a stored 8 gives 8.
        setValue(getPersistedInt(asInt(defaultValue) ?: defValue))
    }

    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()
        // Persistent values survive through storage, so no extra state is needed.
        if (isPersistent) {
            return superState
        }

        val state = SavedState(superState)
        state.value = mValue
        return state
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // The exact class check means only states built by onSaveInstanceState are unwrapped;
        // anything else goes to the superclass unchanged.
        if (state != null && state.javaClass == SavedState::class.java) {
            val myState = state as SavedState
            super.onRestoreInstanceState(myState.superState)
            // Routes through setValue, which also persists the value and refreshes the summary.
            setValue(myState.value)
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    private class SavedState : Preference.BaseSavedState {

        var value = 0

        constructor(superState: Parcelable?) : super(superState)

        constructor(source: Parcel) : super(source) {
            value = source.readInt()
        }

        /**
         * The write order must match the Parcel constructor: superclass data first, then value.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            super.writeToParcel(dest, flags)
            dest.writeInt(value)
        }

        companion object {

            /**
             * JvmField exposes CREATOR as a static field, which Parcelable unmarshalling requires.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {

                override fun createFromParcel(parcel: Parcel): SavedState {
                    return SavedState(parcel)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    private fun asInt(defaultValue: Any?): Int? {
        return defaultValue as? Int
    }

    override fun getSummary(): CharSequence {
        // The summary text is treated as a format string filled with mValue, so "%d min" with a
        // value of 5 shows "5 min".
        return if (super.getSummary() != null) {
            String.format(super.getSummary().toString(), mValue)
        } else {
            ""
        }
    }

    fun showDialog(targetFragment: Fragment, requestCode: Int):
            NumberPickerPreferenceDialogFragmentCompat {
        val fragment = NumberPickerPreferenceDialogFragmentCompat.newInstance(key)
        fragment.setTargetFragment(targetFragment, requestCode)
        // The dialog is shown only when the target fragment is attached, because
        // parentFragmentManager throws otherwise. The fragment is returned in either case.
        if (targetFragment.isAdded) {
            fragment.show(targetFragment.parentFragmentManager, key)
        }
        return fragment
    }
}
