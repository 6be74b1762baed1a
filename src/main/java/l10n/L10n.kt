package l10n

import android.content.Context
import app.error.ErrorMapper
import app.error.StringResources
import app.feedback.AppContextHolder

/** The application context set by YinoApplication (null before it starts). */
val appContext: Context? get() = AppContextHolder.context

/** English text localized for the context (app.error.StringResources.localize). */
fun localizedString(context: Context, englishText: String): String = StringResources.localize(context, englishText)

/** The user-facing message of an error code (app.error.ErrorMapper.messageForCode). */
fun errorMessage(code: String): String = ErrorMapper.messageForCode(code)
