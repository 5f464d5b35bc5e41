package de.taltavo

import android.view.View

fun View.getResourceForId(id: String): View =
    findViewById<View>(this.resources.getIdentifier(id, "id", this.context.packageName))
