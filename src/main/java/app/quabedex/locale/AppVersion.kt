package app.quabedex.locale

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import app.error.StringResources

/** English text localized for the screen (app.error.StringResources). */
@Composable
fun localizedString(englishText: String): String = StringResources.stringResource(englishText)

/** The installed app's version name, "" when the package manager has none. */
@Composable
fun appVersionName(): String {
    val context = LocalContext.current
    return runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }.getOrNull() ?: ""
}
