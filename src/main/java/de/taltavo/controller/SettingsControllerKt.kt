@file:JvmName("SettingsControllerKt")

package de.taltavo.controller

fun Int.minutesTooMillis(): Long {
    return this * 60_000L
}
