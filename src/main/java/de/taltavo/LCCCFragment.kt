package de.taltavo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

abstract class LCCCFragment : Fragment() {

    abstract val layout: Int

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layout, container, false)

    // true when this screen matches the settings, else navigates to the one that does
    protected fun matchesOrNavigate(matches: Boolean, action: Int): Boolean {
        if (!matches) {
            findNavController().navigate(action)
        }
        return matches
    }
}
