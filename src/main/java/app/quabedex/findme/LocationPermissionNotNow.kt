/*
 * Supplies a Not now button label as RowScope content.
 */
package app.quabedex.findme

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import app.error.StringResources.stringResource as translate

/**
 * translate here is the aliased stringResource.
 */
internal val locationPermissionNotNowButton: @Composable RowScope.() -> Unit = {
    Text(translate("Not now"))
}
