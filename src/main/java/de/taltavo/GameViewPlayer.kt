/*
 * Sets up the game screen for concrete fragments. Once the view exists, the subclass's checkView
 * passes and an activity is attached, it hides the toolbar and starts a GameController bound to
 * the view. It then wires the pause, menu and restart buttons to that controller. Each player's
 * views are found by building resource names from the player id, then colored, named and shown or
 * hidden from SettingsController. The pause icon follows the controller through a PauseListener,
 * so it changes whenever the controller reports a pause or resume.
 */
package de.taltavo

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import com.google.android.material.floatingactionbutton.FloatingActionButton
import de.taltavo.controller.GameController
import de.taltavo.controller.PersistenceController
import de.taltavo.controller.SettingsController
import de.taltavo.listener.LongTouchListener
import de.taltavo.listener.PauseListener

abstract class GameViewPlayer : LCCCFragment() {

    /**
     * Subclasses decide whether this view can host a game; when false, or when the fragment has no
     * activity, no controller is created and no button gets a listener.
     */
    abstract fun checkView(): Boolean

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        PersistenceController.hideToolbar()

        if (checkView() && activity != null) {
            val gameController = GameController(view)
            gameController.startGame()

            val pauseButton: FloatingActionButton = view.findViewById(R.id.b_pause)
            // GONE rather than INVISIBLE, so a hidden pause button takes no layout space when the
            // chess clock is off.
            pauseButton.visibility = if (SettingsController.isChessClockEnabled()) View.VISIBLE else View.GONE
            gameController.pauseListener.add(object : PauseListener {
                override fun gamePause() {
                    pauseButton.setImageResource(android.R.drawable.ic_media_play)
                }

                override fun gameResume() {
                    pauseButton.setImageResource(android.R.drawable.ic_media_pause)
                }
            })

            // Three passes over the players, each looking up views by names such as "<id>_layout",
            // "<id>_name", "time_<id>" and "b_<id>_clock"; the safe calls skip any player whose
            // view is missing.
            gameController.players.forEach { setBackgroundColor(it.id) }
            gameController.players.forEach { setPlayerNames(it.id) }
            gameController.players.forEach { setChessClockVisibility(it.id) }

            val menuButton: FloatingActionButton = view.findViewById(R.id.b_menu)
            menuButton.setOnClickListener {
                findNavController().navigate(R.id.action_settings)
            }
            // Only toggles the controller state; the icon swap comes from the PauseListener
            // registered above.
            pauseButton.setOnClickListener {
                if (gameController.isPaused) {
                    gameController.resumeGame()
                } else {
                    gameController.pauseGame()
                }
            }
            // Reset goes through a LongTouchListener wrapped around resetGame instead of an
            // ordinary click listener.
            view.findViewById<FloatingActionButton>(R.id.b_restart)
                .setOnTouchListener(LongTouchListener { gameController.resetGame() })
        }
    }

    private fun setBackgroundColor(id: String) {
        view?.findViewById<ConstraintLayout>(SettingsController.getResourceIdentifier(id + "_layout"))
            ?.setBackgroundColor(SettingsController.getPlayerColor(id))
    }

    /**
     * The name view is looked up twice: the first pass sets its text, the second its visibility
     * from the player-names setting.
     */
    private fun setPlayerNames(id: String) {
        view?.findViewById<TextView>(SettingsController.getResourceIdentifier(id + "_name"))
            ?.apply {
                text = SettingsController.getPlayerName(id)
            }
        view?.findViewById<TextView>(SettingsController.getResourceIdentifier(id + "_name"))
            ?.apply {
                isVisible = SettingsController.isPlayerNamesVisible()
            }
    }

    /**
     * Both the time text and the clock button follow the single chess clock setting, independent
     * of the pause button handling.
     */
    private fun setChessClockVisibility(id: String) {
        view?.findViewById<TextView>(SettingsController.getResourceIdentifier("time_${id}"))
            ?.apply {
                isVisible = SettingsController.isChessClockEnabled()
            }
        view?.findViewById<Button>(SettingsController.getResourceIdentifier("b_${id}_clock"))
            ?.apply {
                isVisible = SettingsController.isChessClockEnabled()
            }
    }
}
