package app.quabedex.i18n

import androidx.compose.runtime.Composable
import app.error.StringResources

/** [StringResources.stringResource] (the English text as key) under the name ui2/BoardDialogs.kt imports. */
@Composable
fun stringResource(englishText: String): String = StringResources.stringResource(englishText)

/** The same lookup under the name the contact edit page (ui2/ContactEditPage.kt) imports. */
@Composable
fun tr(englishText: String): String = StringResources.stringResource(englishText)
