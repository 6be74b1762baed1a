package app.quabedex.ui

import app.feedback.AppContextHolder

/** This English text in the app's language (as is before the context is held). */
val String.localized: String get() = AppContextHolder.localize(this)
