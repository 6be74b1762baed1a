package app.quabedex.pages

import app.quabedex.services.ToastAction

/** The toast on screen: its text, its look and an optional action button. */
data class ToastState(
    val message: String,
    val type: ToastType,
    val action: ToastAction? = null,
)
