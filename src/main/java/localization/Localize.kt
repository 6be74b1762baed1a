package localization

import android.content.Context
import app.error.StringResources

/** The `context.localize("English text")` spelling of StringResources.localize. */
fun Context.localize(englishText: String): String = StringResources.localize(this, englishText)
