package app.error

import android.content.Context
import androidx.compose.runtime.Composable

// The spellings ui2/Settings.kt uses for StringResources' lookups.

/** [StringResources.stringResource] under the name Settings calls. */
@Composable
fun StringResources.localize(englishText: String): String = stringResource(englishText)

/** [StringResources.localize] with a context, under the name Settings calls. */
fun StringResources.localizeWith(context: Context, englishText: String): String = localize(context, englishText)
