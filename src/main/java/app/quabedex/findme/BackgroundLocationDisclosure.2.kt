package app.quabedex.findme

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import i18n.translate

/**
 * The RowScope receiver matches a Material Button's content slot, so these lambdas are passed as
 * button content.
 */
internal val agreeButton: @Composable RowScope.() -> Unit = {
    Text(translate("Agree"))
}

internal val notNowButton: @Composable RowScope.() -> Unit = {
    Text(translate("Not now"))
}

internal val titleText: @Composable () -> Unit = {
    Text(translate("Background location for Find Me"))
}

/**
 * Scrolls vertically so the long disclosure stays readable when the dialog's height is limited.
 */
internal val bodyColumn: @Composable () -> Unit = {
    Column(
        Modifier.verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            translate(
                "Yino collects location data to enable Find Me, so contacts you approve can request your current location or view your live location, even when the app is closed or not in use. Location is collected only after an approved contact requests or views it, and stops when the request or viewing ends."
            )
        )
    }
}

internal val openSettingsButton: @Composable RowScope.() -> Unit = {
    Text(translate("Open settings"))
}

/**
 * Same label as notNowButton, kept as a separate value.
 */
internal val notNowButtonCopy: @Composable RowScope.() -> Unit = {
    Text(translate("Not now"))
}

/**
 * Same title as titleText, kept as a separate value.
 */
internal val titleTextCopy: @Composable () -> Unit = {
    Text(translate("Background location for Find Me"))
}
