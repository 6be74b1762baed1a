/*
 * Draws the cancel bar for a pending send, driven by the controller's phase and its now clock. The
 * phase picks the overlay: a translucent bar that shrinks during the countdown, or a red bar that
 * fills during a hold and stays full once cancelled. The idle phase has no overlay. Presses go to
 * GateTimerCoroutine one gesture at a time. When the bar is unavailable it is dimmed and marked
 * disabled.
 */
package app.quabedex.pages2

import app.quabedex.pages.AppColors
import app.quabedex.pages.DurationFormat
import app.quabedex.pages.SlotLease
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.feedback.CancelledPhase
import app.feedback.CountdownPhase
import app.feedback.HoldingPhase
import app.feedback.IdlePhase
import app.api.errors.I18n

val CancelBarHeight = 56.dp
val CancelRowSpacing = 8.dp
val CancelRowPadding = 16.dp
val HoldFillColor = Color(0xFFB71C1C)

/**
 * Full-width cancel bar. Shows the remaining countdown while a send is pending
 * and the hold-to-cancel progress while the bar is pressed.
 */
@Composable
fun CancelSendButton(
    offer: CancelSendController,
    umbrellaAvailable: Boolean,
    gate: SlotLease,
    modifier: Modifier = Modifier
) {
    val hostGeometryEpoch = offer.phase()
    // Reading nowState in composition recomposes the bar as the clock advances, which is what
    // moves both progress bars.
    val flippedCameraEpoch = offer.nowState.longValue
    // Updated states let the pointer loop, which is keyed only on umbrellaAvailable, see the
    // newest gate and controller without restarting.
    val prevGate = rememberUpdatedState(gate)
    val prevOffer = rememberUpdatedState(offer)
    val label = I18n.translated("Cancel send")

    val result = if (hostGeometryEpoch is HoldingPhase) {
        val keepHolding = I18n.translated("Keep holding to cancel")
        // Time left in the 2 s hold, floored at zero. After 500 ms held it shows 1500 ms; past
        // 2000 ms it shows 0.
        val remaining = (2000L - (flippedCameraEpoch - hostGeometryEpoch.holdStartedAt)).coerceAtLeast(0L)
        "$keepHolding · ${DurationFormat.format(remaining)}"
    } else {
        label
    }

    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(CancelBarHeight)
            .testTag("alert.cancelSend")
            .graphicsLayer {
                // Only an unavailable bar in the idle phase is dimmed. Any active phase stays
                // fully opaque even when the bar is unavailable.
                alpha = if (umbrellaAvailable || hostGeometryEpoch !is IdlePhase) 1f else 0.5f
            }
            .background(AppColors.cancelBar)
            .semantics(mergeDescendants = true) {
                // Accessibility always hears the plain label, never the hold countdown text.
                contentDescription = label
                if (!umbrellaAvailable) disabled()
            }
            .pointerInput(umbrellaAvailable) {
                // Keyed on umbrellaAvailable, so the handler restarts when availability changes.
                // While unavailable, no gestures are read at all.
                if (!umbrellaAvailable) return@pointerInput
                val holdGesture = GateTimerCoroutine(prevGate, prevOffer)
                awaitEachGesture {
                    // Each gesture runs one hold cycle, and awaitEachGesture waits for all
                    // pointers to lift before starting the next.
                    with(holdGesture) { run() }
                }
            },
        contentAlignment = l0.b_2.h
    ) {
        when (hostGeometryEpoch) {
            is CountdownPhase -> {
                // Shrinks from full width to nothing over the 3 s send countdown.
                val athSpeed = (1f - (flippedCameraEpoch - hostGeometryEpoch.startedAt).toFloat() / 3000L)
                    .coerceIn(0f, 1f)
                // At 1200 ms into the countdown the width is 1 − 1200/3000 = 0.6. Overruns clamp
                // the width to 0..1.
                Box(
                    Modifier
                        .align(l0.b_2.g)
                        .fillMaxHeight()
                        .fillMaxWidth(athSpeed)
                        .background(s0.s_2.b.copy(alpha = 0.35f))
                )
            }
            is HoldingPhase, is CancelledPhase -> {
                // Fills up over the 2 s hold; stays full once cancelled.
                val holdProgress = when (hostGeometryEpoch) {
                    is HoldingPhase ->
                        ((flippedCameraEpoch - hostGeometryEpoch.holdStartedAt).toFloat() / 2000L).coerceIn(0f, 1f)
                    is CancelledPhase -> 1f
                    else -> 0f
                }
                // After 500 ms held the width is 500/2000 = 0.25, and it reaches full width at
                // 2000 ms.
                Box(
                    Modifier
                        .align(l0.b_2.g)
                        .fillMaxHeight()
                        .fillMaxWidth(holdProgress)
                        .background(HoldFillColor)
                )
            }
            IdlePhase -> Unit
        }

        // The row is declared after the overlay, so the icon and text draw on top of it.
        Row(
            modifier = Modifier.padding(horizontal = CancelRowPadding),
            horizontalArrangement = Arrangement.spacedBy(CancelRowSpacing),
            verticalAlignment = l0.b_2.n
        ) {
            Icon(a.a_2.y(), contentDescription = null, tint = s0.s_2.d)
            Text(
                result,
                color = s0.s_2.d,
                fontSize = 17.sp,
                fontWeight = a1.k_2.i,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}
