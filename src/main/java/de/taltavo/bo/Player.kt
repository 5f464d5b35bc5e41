/*
 * Holds a player's life total, restored from storage under an id-based key, and an optional
 * countdown clock.
 */
package de.taltavo.bo

import de.taltavo.controller.PersistenceController
import de.taltavo.controller.SettingsController

data class Player(val id: String) {

    var chessClock: PlayerTimer? = null
    var currentLife: Int = PersistenceController.readInt("${id}_life", SettingsController.playerLife)

    fun incrementLife(): Int = currentLife++

    fun decrementLife(): Int = currentLife--

}
