/*
 * Modifier built with composed, so each use site gets its own interaction source. The pressed
 * state from that source is handed as a State to PulseDrawLambda, which reads it while drawing.
 * combinedClickable shares the same source, so the ripple and the overlay react to the same press.
 */
package app.quabedex.pages

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ripple
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.semantics.Role

/** 按壓或 highlighted 時疊加半透明主色，並掛載點擊與長按。 */
@OptIn(ExperimentalFoundationApi::class)
fun Modifier.pulse(
    highlighted: Boolean,
    enabled: Boolean,
    onLongClick: () -> Unit,
    onClick: () -> Unit,
): Modifier = composed {
    val interactionSource = remember { MutableInteractionSource() }
    // The State object itself is passed, not its value. Press changes are therefore read in the
    // draw phase, and the overlay redraws without rebuilding the lambda.
    val pulseTrigger = interactionSource.collectIsPressedAsState()
    val highlightColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.18f)
    // The lambda is rebuilt only when highlighted, enabled or the theme-derived color changes. The
    // pressed State object stays the same between presses.
    val pulseMod = remember(pulseTrigger, highlighted, enabled, highlightColor) {
        // The argument order maps highlighted to the lambda's enabled and enabled to its active.
        // The overlay therefore shows only while enabled, and then when pressed or highlighted.
        PulseDrawLambda(highlighted, enabled, highlightColor, pulseTrigger)
    }
    // Drawing is declared before the click handling in the chain, and the overlay is painted over
    // the drawn content.
    drawWithContent(pulseMod)
        .combinedClickable(
            interactionSource = interactionSource,
            indication = ripple(),
            enabled = enabled,
            role = Role.Button,
            onLongClick = onLongClick,
            onClick = onClick,
        )
}
