/*
 * Draws a fixed-size alert button: a ChipButton sized to ButtonSize, with its modifier passed
 * through M0.M.w together with "alert.entry", and the localized "Alert" text as its accessibility
 * label, showing a warning icon.
 */
package app.exit

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.ui.Modifier
import androidx.compose.runtime.Composable
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.text.localize

val ButtonSize = 56.dp

val ButtonPadding = 28.dp

@Composable
fun AlertButton(onClick: () -> Unit, modifier: Modifier = Modifier) {
    val label = localize("Alert")
    ChipButton(
        onClick,
        M0.M.w(modifier.size(ButtonSize), "alert.entry").semantics { contentDescription = label },
        AlertButtonColor,
        s0.s_2.d,
        null
    ) {
        // The icon has no description of its own because the button's semantics already carry the
        // label; its 28 dp size is half of the 56 dp button.
        Icon(Icons.Filled.Warning, contentDescription = null, modifier = Modifier.size(ButtonPadding))
    }
}
