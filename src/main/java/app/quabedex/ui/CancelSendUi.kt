/*
 * Draws a full-width cancel-send bar whose look and gestures follow the CancelSendPhase in state,
 * with every time measured against state.clock. A press on an armed bar calls gate.startHold,
 * waits for release, then calls gate.endHold, while an accessibility click calls gate.cancel
 * directly. The bar is transparent only while Idle and unarmed. An overlay shows either the
 * pending window shrinking or the hold progress filling, and the label becomes a countdown while
 * holding.
 */
package app.quabedex.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.quabedex.contacts.CancelSendPhase

val buttonSize = 56.dp
val smallSpacing = 8.dp
val largeSpacing = 16.dp
val alertColor = Color(0xFFB71C1C)

@Composable
fun CancelSendButton(
    state: CancelSendState,
    revealArmed: Boolean,
    gate: CancelSendGate,
    modifier: Modifier = Modifier
) {
    val phase = state.phase
    val now = state.clock.longValue
    // rememberUpdatedState lets the gesture coroutine and the semantics lambda reach the latest
    // gate and state, because the gesture coroutine restarts only when revealArmed changes.
    val currentGate by rememberUpdatedState(gate)
    val currentState by rememberUpdatedState(state)
    val cancelLabel = localizedString("Cancel send")
    val label = if (phase is CancelSendPhase.Holding) {
        val hint = localizedString("Keep holding to cancel")
        // time left until the 2000 ms hold completes
        val remaining = (2000L - (now - phase.holdStartedAt)).coerceAtLeast(0L)
        // With holdStartedAt 1000 and clock 2500, remaining is 500 ms. Once the clock passes 3000,
        // it stays at 0 instead of going negative.
        hint + " \u00b7 " + formatRemaining(remaining)
    } else {
        cancelLabel
    }
    // When transparent, the bar still takes its full height in the layout. Its press handler and
    // click action do nothing unless revealArmed is set.
    Box(
        modifier = modifier
            .fillMaxWidth(1f)
            .height(buttonSize)
            .testTag("alert.cancelSend")
            .graphicsLayer { alpha = if (revealArmed || phase !is CancelSendPhase.Idle) 1f else 0f }
            .background(AlertBackground, RectangleShape)
            .semantics(mergeDescendants = true) {
                contentDescription = cancelLabel
                // The accessibility click is offered only while armed, and it cancels immediately
                // without the 2000 ms hold.
                if (revealArmed) {
                    onClick(label = cancelLabel) {
                        currentGate.cancel(currentState)
                        true
                    }
                }
            }
            .pointerInput(revealArmed) {
                // Keying pointerInput on revealArmed restarts tap detection when the flag flips.
                // tryAwaitRelease returns on both release and gesture cancellation, so endHold
                // always follows startHold.
                detectTapGestures(
                    onPress = {
                        if (revealArmed) {
                            currentGate.startHold(currentState)
                            tryAwaitRelease()
                            currentGate.endHold(currentState)
                        }
                    }
                )
            },
        contentAlignment = Alignment.Center
    ) {
        when (phase) {
            is CancelSendPhase.Pending -> {
                // shrinking overlay shows what is left of the 3000 ms cancel window
                val remainingFraction = (1f - (now - phase.sentAt).toFloat() / 3000L).coerceIn(0f, 1f)
                // With sentAt 1000 and clock 2500, the fraction is 1 - 1500/3000 = 0.5, so the
                // dark overlay covers the left half. From 4000 on, it has zero width.
                Box(
                    Modifier
                        .align(Alignment.CenterStart)
                        .fillMaxHeight()
                        .fillMaxWidth(remainingFraction)
                        .background(Color.Black.copy(alpha = 0.35f), RectangleShape)
                )
            }
            is CancelSendPhase.Holding, is CancelSendPhase.Cancelled -> {
                // A hold started 1000 ms ago gives 1000/2000 = 0.5 of the width. Cancelled always
                // fills the whole bar.
                val progress = if (phase is CancelSendPhase.Holding) {
                    ((now - phase.holdStartedAt).toFloat() / 2000L).coerceIn(0f, 1f)
                } else if (phase is CancelSendPhase.Cancelled) {
                    1f
                } else {
                    0f
                }
                Box(
                    Modifier
                        .align(Alignment.CenterStart)
                        .fillMaxHeight()
                        .fillMaxWidth(progress)
                        .background(alertColor, RectangleShape)
                )
            }
            // Idle adds no overlay, leaving only the background and the label.
            CancelSendPhase.Idle -> Unit
        }
        // The Row is declared after the overlay, so it draws on top of it inside the Box.
        Row(
            modifier = Modifier.padding(horizontal = largeSpacing),
            horizontalArrangement = Arrangement.spacedBy(smallSpacing),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon has no description of its own, since the merged semantics already announce
            // cancelLabel.
            Icon(imageVector = Icons.Filled.Close, contentDescription = null, tint = Color.White)
            Text(
                text = label,
                color = Color.White,
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}
