package app.api.errors

import androidx.compose.runtime.Composable
import app.error.StringResources

/** English text in, its translation out (StringResources.stringResource), under this package's name. */
@Composable
fun stringResource(englishText: String): String = StringResources.stringResource(englishText)

/** The translation of [englishText] (its `%@` placeholders as the resource's `%1$s`, `%2$s` …) filled with [args]. */
@Composable
fun stringFormat(englishText: String, vararg args: Any?): String = StringResources.formatStringResource(englishText, arrayOf(*args))
