package ui

import android.content.Context
import app.error.StringResources

/** The one application context holder, under the name the board files read. */
typealias AppContext = app.feedback.AppContextHolder

/** StringResources' lookup and safe formatting under the names the board files call. */
object Localizer {
    fun localize(context: Context, englishText: String): String = StringResources.localize(context, englishText)

    fun format(localized: String, englishText: String, args: Array<out Any?>): String =
        StringResources.formatLocalized(localized, englishText, arrayOf(*args))
}
