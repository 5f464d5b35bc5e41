/*
 * Declares pause and resume callbacks; implementers decide what each does.
 */
package de.taltavo.listener

interface PauseListener {
    fun gamePause()
    fun gameResume()
}
