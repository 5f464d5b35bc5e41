package de.taltavo

import androidx.navigation.fragment.findNavController
import de.taltavo.controller.SettingsController

class GameView2Player : GameViewPlayer() {

    override val layout = R.layout.game_2player

    override fun checkView(): Boolean {
        if (SettingsController.is4PlayerMode) {
            findNavController().navigate(R.id.action_4player)
        }
        return !SettingsController.is4PlayerMode
    }
}
