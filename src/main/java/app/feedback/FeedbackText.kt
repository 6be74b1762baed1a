package app.feedback

import android.content.Context
import app.error.StringResources

/** A ticket-service message in the app's language. */
fun Context.localizeFeedbackBackend(englishText: String): String = StringResources.localize(this, englishText)
