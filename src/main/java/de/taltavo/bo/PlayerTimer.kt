/*
 * Counts a player's time down in one-second ticks, storing the remaining milliseconds under the
 * player's time key before every callback; on finish it stores and reports zero.
 */
package de.taltavo.bo

import de.taltavo.controller.PersistenceController
import de.taltavo.service.CountDownTimer

class PlayerTimer(private val player: Player,
                  time: Long,
                  val tick: (Player, Long) -> Unit) : CountDownTimer(time, 1000) {

    override fun onTick(time: Long) {
        PersistenceController.writeLong("${player.id}_time", time)
        tick(player, time)

    }

    override fun onFinish() {
        PersistenceController.writeLong("${player.id}_time", 0)
        tick(player, 0)
    }
}
