/*
 * Provides an alert entry: a fixed-size floating button with a notification icon, tagged for UI
 * tests and given a localized accessibility description.
 */
package app.quabedex.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.error.localizedString

val AlertEntrySize = 56.dp

/**
 * With a 56dp button, the 28dp icon leaves 14dp on each side.
 */
val AlertEntryIconSize = 28.dp

/**
 * 提醒入口按钮。
 */
@Composable
fun AlertEntry(onClick: () -> Unit, modifier: Modifier = Modifier) {
    // The label is set on the button's semantics while the icon's own description is null, so
    // accessibility services read it once.
    val description = localizedString("Alert")
    AppFloatingButton(
        onClick,
        modifier
            .size(AlertEntrySize)
            .testTag("alert.entry")
            .semantics { contentDescription = description },
        AlertEntryColor,
        Color.White,
        null,
    ) {
        Icon(
            imageVector = Icons.Filled.Notifications,
            contentDescription = null,
            modifier = Modifier.size(AlertEntryIconSize),
        )
    }
}
