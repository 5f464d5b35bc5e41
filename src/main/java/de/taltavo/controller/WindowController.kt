/*
 * Holds the activity window set by initWindowController and switches its system bars between
 * immersive and visible states; the init call must come before either switch.
 */
package de.taltavo.controller

import android.view.View
import android.view.Window

object WindowController {

    private lateinit var window: Window

    fun initWindowController(mainWindow: Window) {
        window = mainWindow
    }

    /**
     * Assigning replaces all earlier flags. Sticky immersive mode lets a swipe reveal the bars
     * only briefly.
     */
    fun hideSystemUI() {
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    fun showSystemUI() {
        // Without the hide flags the bars return, while the layout flags keep the content sized as
        // if the bars were absent.
        window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }
}
