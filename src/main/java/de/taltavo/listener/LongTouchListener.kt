/*
 * Runs an action only after a finger stays down for longClickDuration, using a delayed Handler
 * post that lifting the finger cancels. The toast appears on every press, even a short one.
 * isLongPress is declared at file level, so all listener instances share it.
 */
package de.taltavo.listener

import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import de.taltavo.R
import de.taltavo.controller.SettingsController

class LongTouchListener(var action: () -> Unit) : View.OnTouchListener {

    private val handler = Handler()

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event != null && event.action == MotionEvent.ACTION_DOWN) {
            Toast.makeText(v?.context, SettingsController.getString(R.string.reset_game), Toast.LENGTH_SHORT).show()

            isLongPress = true
            // For example, if the finger lifts after 1 s, the flag is cleared and the post is
            // removed, so nothing runs. If it is held for 3 s, the action fires.
            handler.postDelayed({
                if(isLongPress){
                    action.invoke()
                }
            }, longClickDuration)
        } else if(event != null) {
            if(event.action == MotionEvent.ACTION_UP) {
                isLongPress = false
                handler.removeCallbacksAndMessages(null)
            }
        }
        // Returning true consumes every event, which ensures that ACTION_UP still arrives here.
        return true
    }
}

internal var isLongPress: Boolean = false
internal var longClickDuration = 3000L
