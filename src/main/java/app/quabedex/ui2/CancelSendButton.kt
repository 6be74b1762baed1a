/*
 * Draws a full-width bar that shows either a send countdown or a hold-to-cancel progress, chosen
 * by the target state held in origin. Each recomposition reads that state and the clock's current
 * value in milliseconds. Both the hint text and the overlay width come from the time elapsed since
 * the state's start timestamp. Touch handling goes to CancelHoldPointerHandler, which receives the
 * enabled flag plus updated-state holders for gate and origin, so it can read their newest values.
 */
package app.quabedex.ui2

import androidx.compose.foundation.background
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
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import components.CancelBarBackground
import app.quabedex.ui.HoldSessionState
import components.formatDuration
import i18n.stringResource
import app.quabedex.contacts.TargetState

/**
 * Fixed bar height; the text below is kept to one line so the countdown can never make the bar
 * taller.
 */
val barHeight = 56.dp
val contentSpacing = 8.dp
val horizontalPadding = 16.dp
/**
 * Fill colour for the cancel overlay, drawn beneath the icon and text.
 */
val cancelBackgroundColor = Color(0xFFB71C1C)

@Composable
fun CancelSendHold(
    origin: ErrorOrigin,
    enabled: Boolean,
    gate: HoldSessionState,
    modifier: Modifier = Modifier,
) {
    val state = origin.state
    // Compared against holdStartedAt and sendStartedAt below, so it must use the same millisecond
    // time base as those timestamps.
    val now = origin.clock.longValue
    // rememberUpdatedState keeps one holder per call site and refreshes its value on every
    // recomposition, so the holder objects stay the same while their contents change.
    val currentGate = rememberUpdatedState(gate)
    val currentOrigin = rememberUpdatedState(origin)
    // Shown as the hint when not holding, and always used as the accessibility description, even
    // while the countdown text is visible.
    val label = stringResource("Cancel send")
    val hint = when (state) {
        is TargetState.Holding -> {
            // Time left until the 2 s hold completes, never below zero
            val remainingMs = (2000L - (now - state.holdStartedAt)).coerceAtLeast(0L)
            // Example: holdStartedAt 1000 and now 1500 give 500 ms elapsed, so 1500 is passed to
            // formatDuration and appended after a middle-dot separator.
            val countdown = stringResource("Keep holding to cancel") + " \u00b7 " + formatDuration(remainingMs)
            countdown
        }
        else -> label
    }
    // Because the two holders are stable, the handler is rebuilt only when enabled changes, yet it
    // still reads the latest gate and origin through them.
    val pointerHandler: PointerInputEventHandler = remember(enabled, currentGate, currentOrigin) {
        CancelHoldPointerHandler(enabled, currentGate, currentOrigin)
    }
    // Alpha drops to half only when the bar is disabled and Idle. An active countdown, hold or
    // cancellation stays fully opaque even when disabled.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(barHeight)
            .testTag("alert.cancelSend")
            .graphicsLayer { alpha = if (enabled || state !is TargetState.Idle) 1f else 0.5f }
            .background(CancelBarBackground, RectangleShape)
            .semantics(mergeDescendants = true) {
                contentDescription = label
                if (!enabled) disabled()
            }
            .pointerInput(enabled, pointerHandler),
        contentAlignment = Alignment.Center,
    ) {
        // Overlays come first in the Box so that the Row drawn afterwards sits on top of them.
        when (state) {
            is TargetState.Counting -> {
                // Shrinking overlay for the 3 s send countdown
                val progress = (1f - (now - state.sendStartedAt).toFloat() / 3000L).coerceIn(0f, 1f)
                // Example: 750 ms after sendStartedAt, progress is 1 − 750/3000 = 0.75, so the
                // dark overlay covers 75% of the width from the start edge. At 3000 ms or later it
                // reaches 0.
                Box(
                    Modifier
                        .align(Alignment.CenterStart)
                        .fillMaxHeight()
                        .fillMaxWidth(progress)
                        .background(Color.Black.copy(alpha = 0.35f), RectangleShape)
                )
            }
            is TargetState.Holding, is TargetState.Cancelled -> {
                // Growing fill for the 2 s cancel hold; full once cancelled
                val progress = if (state is TargetState.Holding) {
                    ((now - state.holdStartedAt).toFloat() / 2000L).coerceIn(0f, 1f)
                } else {
                    1f
                }
                // Example: 500 ms into a hold, progress is 500/2000 = 0.25. coerceIn caps it at 1,
                // and the Cancelled state forces it to 1.
                Box(
                    Modifier
                        .align(Alignment.CenterStart)
                        .fillMaxHeight()
                        .fillMaxWidth(progress)
                        .background(cancelBackgroundColor, RectangleShape)
                )
            }
            // Idle draws no overlay, leaving only the bar background.
            TargetState.Idle -> Unit
        }
        Row(
            modifier = Modifier.padding(horizontal = horizontalPadding),
            horizontalArrangement = Arrangement.spacedBy(contentSpacing),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon is decorative; the merged semantics on the bar supply its description.
            Icon(
                imageVector = n4.a_2.A(),
                contentDescription = null,
                tint = Color.White,
            )
            Text(
                text = hint,
                color = Color.White,
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
            )
        }
    }
}
