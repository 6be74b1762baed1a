package app.feedback

import android.content.Context
import app.error.StringResources

/** English text localized with this context (the translation for its locale, or the text). */
fun Context.localize(englishText: String): String = StringResources.localize(this, englishText)
