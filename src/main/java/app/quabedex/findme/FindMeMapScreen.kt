/*
 * Holds two stored composable lambdas that each draw one icon with a translated content
 * description.
 */
package app.quabedex.findme

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import i18n.translate
import keys.KeyCodec
import launch.RememberLauncher

internal val backIcon: @Composable () -> Unit = {
    Icon(KeyCodec.arrowBack(), translate("Back"))
}

/**
 * Image comes from RememberLauncher.refreshIcon.
 */
internal val retryIcon: @Composable () -> Unit = {
    Icon(
        RememberLauncher.refreshIcon(),
        translate("Retry"),
    )
}
