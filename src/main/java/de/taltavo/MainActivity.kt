/*
 * Initializes the settings, persistence and window controllers before anything else. It then
 * inflates the main layout, sets its toolbar as the action bar and applies the fullscreen setting.
 * A View extension resolves a child view from the string name of its id.
 */
package de.taltavo

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import de.taltavo.controller.PersistenceController
import de.taltavo.controller.SettingsController
import de.taltavo.controller.WindowController

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // These run before super.onCreate, so fragments restored inside super.onCreate can already
        // use the controllers.
        SettingsController.initSettingsController(this, resources)
        PersistenceController.initPersistenceController(this)
        WindowController.initWindowController(window)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        if (SettingsController.isFullscreenMode()) {
            WindowController.hideSystemUI()
        } else {
            WindowController.showSystemUI()
        }
    }
}

fun View.getResourceForId(id: String): View =
    findViewById<View>(this.resources.getIdentifier(id, "id", this.context.packageName))
