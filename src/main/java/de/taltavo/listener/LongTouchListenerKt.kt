@file:JvmName("LongTouchListenerKt")

package de.taltavo.listener

internal var isLongPress: Boolean = false
internal var longClickDuration = 3000L
