/*
 * Inflates game_4player and, unless SettingsController.is4PlayerMode holds, navigates by
 * action_2player instead.
 */
package de.taltavo

import de.taltavo.controller.SettingsController

class GameView4Player : GameViewPlayer() {

    override val layout = R.layout.game_4player

    override fun checkView() = matchesOrNavigate(SettingsController.is4PlayerMode, R.id.action_2player)
}
