package strings

import androidx.compose.runtime.Composable
import app.error.StringResources

/** The localized form of an English UI text (StringResources' lookup), as the page sheets call it. */
@Composable
fun translate(englishText: String): String = StringResources.stringResource(englishText)

/** The localized form of an English format text, filled with [args]. */
@Composable
fun translateFormat(englishText: String, vararg args: Any?): String =
    StringResources.formatStringResource(englishText, arrayOf(*args))
