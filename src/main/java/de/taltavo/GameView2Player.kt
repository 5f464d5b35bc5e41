/*
 * Inflates game_2player and, unless SettingsController.is2PlayerMode holds, navigates by
 * action_4player instead.
 */
package de.taltavo

import de.taltavo.controller.SettingsController

class GameView2Player : GameViewPlayer() {

    override val layout = R.layout.game_2player

    override fun checkView() = matchesOrNavigate(SettingsController.is2PlayerMode, R.id.action_4player)
}
