/*
 * Drives the match screen: it creates two or four players, wires each player's plus, minus and
 * clock buttons, and keeps life and time both on screen and in storage. In game-clock mode a clock
 * button pauses or resumes every clock together; in player-clock mode it hands the running clock
 * to a player in the turn order. The paused flag and activePlayer are state shared by the click
 * handlers, and pause listeners hear every change. startGame must run first, since resetGame,
 * getNextPlayer and the handlers expect players to be filled.
 */
package de.taltavo.controller

import android.view.View
import android.widget.Button
import android.widget.TextView
import de.taltavo.R
import de.taltavo.getResourceForId
import de.taltavo.bo.Player
import de.taltavo.bo.PlayerTimer
import de.taltavo.controller.PersistenceController.TIME_WARNING
import de.taltavo.controller.PersistenceController.getColor
import de.taltavo.controller.PersistenceController.readLong
import de.taltavo.controller.PersistenceController.writeInt
import de.taltavo.controller.PersistenceController.writeLong
import de.taltavo.controller.SettingsController.is2PlayerMode
import de.taltavo.controller.SettingsController.is4PlayerMode
import de.taltavo.controller.SettingsController.isTurnSequenceClockwise
import de.taltavo.controller.SettingsController.isTurnSequenceDiagonal
import de.taltavo.listener.PauseListener
import java.util.concurrent.TimeUnit

private const val PLAYER1 = "p1"
private const val PLAYER2 = "p2"
private const val PLAYER3 = "p3"
private const val PLAYER4 = "p4"

class GameController(var view: View) {

    var activePlayer: Player? = null
    var players: MutableList<Player> = mutableListOf()
    var pauseListener: MutableList<PauseListener> = mutableListOf()

    /**
     * Starts true so that the first clock press in game-clock mode resumes rather than pauses.
     */
    private var paused: Boolean = true


    /**
     * Player 1 starts active; each player restores its life and remaining time from storage, so an
     * interrupted game reappears as it was.
     */
    fun startGame() {

        addPlayer(Player(PLAYER1))
        addPlayer(Player(PLAYER2))

        if (is4PlayerMode) {
            addPlayer(Player(PLAYER3))
            addPlayer(Player(PLAYER4))
        }

        activePlayer = players[0]
    }

    /**
     * The player is listed before its texts are set; setLifeText and setTimeText also write the
     * values back to storage.
     */
    private fun addPlayer(player: Player) {
        players.add(player)
        initPlayer(player)
        setLifeText(player)
        setTimeText(player, getTime(player))
    }

    private fun initPlayer(player: Player) {

        // Uses the stored remaining time, or the full playing time if none is stored.
        player.chessClock = getNewChessClock(player, getTime(player))

        view.getResourceForId("b_${player.id}_plus").setOnClickListener {
            player.incrementLife()
            setLifeText(player)
        }

        view.getResourceForId("b_${player.id}_minus").setOnClickListener {
            player.decrementLife()
            setLifeText(player)
        }

        view.getResourceForId("b_${player.id}_clock").setOnClickListener {
            toggleClockButtonText(player)
        }
    }

    /**
     * In player-clock mode the active clock is paused first. Pressing the running player's own
     * button passes the turn, while any other button, or any button while paused, starts that
     * player. Example: four players clockwise with p2 running, pressing p2 starts p3.
     */
    private fun toggleClockButtonText(player: Player) {
        if (SettingsController.isChessClockForGame) {
            if (paused) {
                resumeGame()
            } else {
                pauseGame()
            }
        } else if (SettingsController.isChessClockForPlayer) {
            pauseTimer(activePlayer)

            if (activePlayer == player && !paused) {
                startTimer(getNextPlayer(player))
            } else {
                startTimer(player)
            }
        }
    }

    /**
     * Only stops this clock and relabels its button; it neither sets paused nor notifies
     * listeners.
     */
    private fun pauseTimer(player: Player?) {
        player?.let {
            it.chessClock?.pause()
            (view.getResourceForId("b_${it.id}_clock") as Button).text = SettingsController.getString(R.string.start)
        }
    }

    /**
     * Makes the player active and marks the game running, which notifies listeners, before its
     * clock resumes.
     */
    private fun startTimer(player: Player?) {
        player?.let {
            activePlayer = it
            gameResume()
            it.chessClock?.resume()
            (view.getResourceForId("b_${it.id}_clock") as Button).text = SettingsController.getString(R.string.stop)
        }
    }

    fun pauseGame() {
        gamePause()

        for (player in players) {
            pauseTimer(player)
        }
    }

    /**
     * In game-clock mode each startTimer call runs gameResume again, so listeners hear it once per
     * player plus once here, and activePlayer ends as the last player.
     */
    fun resumeGame() {
        gameResume()

        if (SettingsController.isChessClockForGame) {
            for (player in players) {
                startTimer(player)
            }
        } else if (SettingsController.isChessClockForPlayer) {
            startTimer(activePlayer)
        }
    }

    /**
     * Pauses everything first, then gives each player a new clock at full playing time and the
     * starting life; the text setters persist both.
     */
    fun resetGame() {
        pauseGame()
        activePlayer = players[0]

        for (player in players) {
            val time = getPlayingTime()
            player.chessClock = getNewChessClock(player, time)
            player.currentLife = SettingsController.playerLife

            setLifeText(player)
            setTimeText(player, time)
        }
    }

    /**
     * Finds the player's id in the turn sequence and steps one place forward, wrapping with
     * modulo. Example with the diagonal order p1, p3, p2, p4: after p4 at index 3, (3+1)%4 = 0
     * gives p1. It needs the id to be in the sequence and the next id to be in players.
     */
    private fun getNextPlayer(player: Player): Player {
        val list = getCurrentTurnSequence()
        var index = -1

        for (i in list.indices) {
            if (player.id == list[i]) {
                index = (i + 1) % list.size
                break
            }
        }

        var nextPlayer: Player? = null

        for (p in players) {
            if (p.id == list[index]) {
                nextPlayer = p
                break
            }
        }

        return nextPlayer!!
    }

    /**
     * Returns an empty list in four-player mode when neither turn order is set.
     */
    private fun getCurrentTurnSequence(): List<String> {
        var list: MutableList<String> = mutableListOf()

        if (is2PlayerMode) {
            list = mutableListOf(PLAYER1, PLAYER2)
        } else if (is4PlayerMode && isTurnSequenceClockwise) {
            list = mutableListOf(PLAYER1, PLAYER2, PLAYER3, PLAYER4)
        } else if (is4PlayerMode && isTurnSequenceDiagonal) {
            list = mutableListOf(PLAYER1, PLAYER3, PLAYER2, PLAYER4)
        }

        return list
    }

    private fun getTime(player: Player): Long {
        return readLong("${player.id}_time", getPlayingTime())
    }

    /**
     * Player-clock mode uses the per-player time, every other mode the game time.
     */
    private fun getPlayingTime(): Long {
        var time = 0L

        if (SettingsController.isChessClockForPlayer) {
            time = SettingsController.playerTimeMillis
        } else {
            time = SettingsController.gameTimeMillis
        }

        return time
    }

    /**
     * The clock is started and paused at once, so it waits for a clock button before counting;
     * each tick goes to setTimeText.
     */
    private fun getNewChessClock(player: Player, time: Long): PlayerTimer {
        val pt = PlayerTimer(player, time) { p: Player, t: Long ->
            setTimeText(p, t)
        }
        pt.start()
        pt.pause()
        return pt
    }

    private fun setLifeText(player: Player) {
        (view.getResourceForId("life_${player.id}") as TextView).text = player.currentLife.toString()
        writeInt("${player.id}_life", player.currentLife)
    }

    /**
     * Formats milliseconds as minutes:seconds. Example: 185000 gives 3 minutes, then
     * toSeconds(185000 - 180000) = 5, shown as "3:05". Times below TIME_WARNING take the warning
     * color.
     */
    private fun setTimeText(player: Player, time: Long) {
        val timeT = view.getResourceForId("time_${player.id}") as TextView
        val minutes = TimeUnit.MILLISECONDS.toMinutes(time)
        val seconds = TimeUnit.MILLISECONDS.toSeconds(time - minutes * 60000)
        val secondsText = if (seconds < 10) "0" else ""

        if (time < TIME_WARNING) {
            timeT.setTextColor(getColor("FontTimeOver"))
        } else {
            timeT.setTextColor(getColor("FontTimer"))
        }

        timeT.text = "$minutes:$secondsText$seconds"

        // Every displayed time is stored, so each tick writes the time both here and in
        // PlayerTimer.
        writeLong("${player.id}_time", time)
    }

    private fun gamePause() {
        paused = true
        for (listener in pauseListener) {
            listener.gamePause()
        }
    }

    private fun gameResume() {
        paused = false
        for (listener in pauseListener) {
            listener.gameResume()
        }
    }

    /**
     * Read-only view of the paused flag for callers outside.
     */
    val isPaused: Boolean get() = paused

}
