package de.taltavo.service

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

// A count down on the main looper that can be paused and resumed from the time left.
abstract class CountDownTimer(private var millisLeft: Long, private val countDownInterval: Long) {

    /**
     * Both onTick and onFinish run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var endTime = 0L
    private var running = false

    private val tick = object : Runnable {
        override fun run() {
            // The time left is recomputed from endTime on each tick, so late callbacks don't add
            // up to drift.
            millisLeft = endTime - SystemClock.elapsedRealtime()
            if (millisLeft <= 0) {
                millisLeft = 0
                running = false
                onFinish()
            } else {
                onTick(millisLeft)
                scheduleTick()
            }
        }
    }

    abstract fun onTick(time: Long)

    abstract fun onFinish()

    fun start() = resume()

    fun pause() {
        if (running) {
            handler.removeCallbacks(tick)
            // The time left is saved here, so resume sets a fresh endTime from it.
            millisLeft = endTime - SystemClock.elapsedRealtime()
            running = false
        }
    }

    fun resume() {
        // A finished timer has millisLeft 0, so start or resume after finishing does nothing.
        // Calling either while running also does nothing.
        if (!running && millisLeft > 0) {
            running = true
            endTime = SystemClock.elapsedRealtime() + millisLeft
            // The first tick lands on a whole interval. With 2500 ms left and a 1000 ms interval
            // it comes after 500 ms, then every 1000 ms.
            scheduleTick()
        }
    }

    // next tick on the next whole interval of the time left
    private fun scheduleTick(): Boolean = handler.postDelayed(tick, (millisLeft - 1) % countDownInterval + 1)
}
