package app.api.errors

import android.content.Context
import androidx.compose.runtime.Composable
import app.error.StringResources

/**
 * The runtime localization of app.error.StringResources under the names this package's callers
 * use: English text in, the translation for the current locale out (or the English text).
 */
object StringResolver {
    fun resolve(context: Context, englishText: String): String = StringResources.localize(context, englishText)

    fun translate(context: Context, englishText: String): String = StringResources.localize(context, englishText)

    fun localize(context: Context, englishText: String): String = StringResources.localize(context, englishText)

    fun resolveAppString(context: Context, englishText: String): String = StringResources.localize(context, englishText)

    fun localized(context: Context, englishText: String): String = StringResources.localize(context, englishText)

    @Composable
    fun localized(englishText: String): String = StringResources.stringResource(englishText)

    @Composable
    fun localizeComposable(englishText: String): String = StringResources.stringResource(englishText)

    @Composable
    fun localizeFormatComposable(englishFormat: String, vararg args: Any?): String =
        StringResources.formatStringResource(englishFormat, arrayOf(*args))

    /** Without a context parameter: localized with the application context once it is set. */
    fun get(englishText: String): String = AppContextHolder.localize(englishText)

    fun format(localized: String, englishText: String, vararg args: Any?): String =
        StringResources.formatLocalized(localized, englishText, arrayOf(*args))

    fun formatTime(unixSeconds: Long): String = StringResources.formatDateMinutes(unixSeconds)
}
