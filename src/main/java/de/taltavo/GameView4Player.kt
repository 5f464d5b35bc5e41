package de.taltavo

import androidx.navigation.fragment.findNavController
import de.taltavo.controller.SettingsController

class GameView4Player : GameViewPlayer() {

    override val layout = R.layout.game_4player

    override fun checkView(): Boolean {
        if (SettingsController.is2PlayerMode) {
            findNavController().navigate(R.id.action_2player)
        }
        return !SettingsController.is2PlayerMode
    }
}
