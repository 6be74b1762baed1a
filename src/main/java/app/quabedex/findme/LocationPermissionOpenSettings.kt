/*
 * Supplies an Open settings button label as RowScope content.
 */
package app.quabedex.findme

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import app.error.StringResources.stringResource as translate

/**
 * The text is resolved through stringResource, imported under the name translate.
 */
internal val locationPermissionOpenSettingsButton: @Composable RowScope.() -> Unit = {
    Text(translate("Open settings"))
}
