/*
 * Flow-row content: a colored message text followed by a retry ActionButton whose content is the
 * label text.
 */
package app.quabedex.pages

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun FlowRowScope.RosterRetryRow(
    text: String,
    color: Color,
    enabled: Boolean,
    onClick: () -> Unit,
    label: String
) {
    Text(text = text, modifier = t.O0(), color = color)
    // The group.roster.retry tag lets UI tests find the button. Its third argument is the negation
    // of enabled, so it receives true when enabled is false.
    ActionButton(
        onClick,
        Modifier.testTag("group.roster.retry"),
        !enabled,
    ) { Text(label) }
}
