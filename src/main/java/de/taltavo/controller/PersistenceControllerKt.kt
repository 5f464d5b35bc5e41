@file:JvmName("PersistenceControllerKt")

package de.taltavo.controller

import android.content.Context

fun Context.getStringIdentifier(name: String): Int = resources.getIdentifier(name, "string", packageName)

fun Context.getColorIdentifier(name: String): Int = resources.getIdentifier(name, "color", packageName)
