/*
 * Shows an alert-mode bar with an exit button that must be held for two seconds. After the hold it
 * calls the send function from LocalAlertSendFunction with the current gate, then onExit. A press
 * launches a coroutine that animates a shared Animatable from 0 to 1. That value widens the
 * background fill and drives the countdown text, while a loading flag hides the title and shows
 * the countdown. Releasing early cancels the coroutine before the send runs and resets progress.
 * When dismissible is false, neither the hold gesture nor the accessibility long-click is
 * installed.
 */
package app.exit

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onLongClick
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.api.errors.StringResolver
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * outerPadding sets the exit button's diameter and innerPadding the icon size; neither is applied
 * as padding.
 */
private val outerPadding = 48.dp
private val innerPadding = 26.dp
private val spacing = 16.dp
/**
 * Height of the box holding the hint text under the button.
 */
private val exitContentPadding = spacing
private val exitSmallSpacing = 4.dp
private val dividerHeight = 2.dp
/**
 * Horizontal inset of the countdown overlay on each side.
 */
private val progressWidth = 96.dp
private val subtitleColor = Color.White.copy(alpha = 0.7f)

@Composable
fun ExitAlert(
    name: String,
    paddingStart: Dp,
    paddingEnd: Dp,
    concealDebugDetails: Boolean,
    dismissible: Boolean,
    gate: ZoneClaim,
    onExit: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Both the hold path and the accessibility long-click hand the application context to the send
    // function.
    val context = LocalContext.current.applicationContext
    val scope = rememberCoroutineScope()
    // Fraction of the hold completed, from 0 to 1. It drives both the fill width and the remaining
    // time shown.
    val progress = remember { Animatable(0f) }
    // Set to true only while a hold coroutine is running. It swaps the title for the countdown
    // overlay.
    val loading = remember { mutableStateOf(false) }
    // The coroutine and the semantics lambda read these holders when they fire, so they use the
    // latest callback, gate and send function, not the values from the first composition.
    val latestOnExit = rememberUpdatedState(onExit)
    val currentGate = rememberUpdatedState(gate)
    val currentSend = rememberUpdatedState(LocalAlertSendFunction.current)
    // Resolved once per composition so the semantics block and the visible hint share the same
    // strings.
    val modeNote = StringResolver.localizeComposable("Exit alert mode")
    val sentNote = StringResolver.localizeComposable("Hold 2s to exit")

    // Turning dismissal off clears any partial fill left from a hold.
    LaunchedEffect(dismissible) {
        if (!dismissible) progress.snapTo(0f)
    }

    // The row and countdown sit in the bottom paddingStart of this box, while the fill spans the
    // full height.
    Box(modifier.fillMaxWidth().height(paddingEnd + paddingStart)) {
        // Hold progress fills the bar from the start edge.
        Box(Modifier.matchParentSize()) {
            // The fill width is the progress fraction of the bar, so at 0.5 the fill covers half
            // the width.
            Box(Modifier.fillMaxHeight().fillMaxWidth(progress.value.toFloat()).background(SteelWire.background))
        }
        Row(
            Modifier.fillMaxWidth().height(paddingStart).align(Alignment.BottomCenter)
                .padding(horizontal = spacing, vertical = exitSmallSpacing),
            horizontalArrangement = Arrangement.spacedBy(spacing),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Title is hidden while the exit countdown is shown.
            Column(Modifier.weight(1f).graphicsLayer { alpha = if (loading.value) 0f else 1f }) {
                Text(
                    StringResolver.localizeComposable("Alert mode"),
                    color = SteelWire.background,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                )
                Spacer(Modifier.height(dividerHeight))
                Text(
                    name,
                    color = Color.White,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Box(
                    Modifier.size(outerPadding).testTag("alert.exit")
                        .clip(CircleShape)
                        .background(Color.White.copy(alpha = 0.12f))
                        .border(1.dp, Color.White.copy(alpha = 0.6f), CircleShape)
                        .semantics {
                            contentDescription = modeNote
                            // The state description and the visible hint below are both omitted
                            // when debug details are concealed.
                            if (!concealDebugDetails) stateDescription = sentNote
                            // The accessibility long-click exits at once. It skips the timed hold
                            // but still calls the send function before exiting.
                            if (dismissible) onLongClick(label = sentNote) {
                                currentSend.value(context, currentGate.value)
                                latestOnExit.value()
                                true
                            }
                        }
                        .pointerInput(dismissible) {
                            // Keying pointerInput on dismissible restarts this block when the flag
                            // changes. When it is false, presses are ignored.
                            if (!dismissible) return@pointerInput
                            awaitEachGesture {
                                awaitFirstDown()
                                // The exit runs in the remembered scope, not the gesture scope, so
                                // this loop can keep waiting for the release while the animation
                                // plays.
                                val job = scope.launch {
                                    loading.value = true
                                    // Each press starts again from zero, even if the reset
                                    // launched after the previous release has not run yet.
                                    progress.snapTo(0f)
                                    // If the job is cancelled during this animation, animateTo
                                    // throws, so the send and onExit below never run.
                                    progress.animateTo(1f, tween(2_000, easing = LinearEasing))
                                    loading.value = false
                                    currentSend.value(context, currentGate.value)
                                    latestOnExit.value()
                                }
                                // Returns when the pointer is lifted or the gesture is cancelled,
                                // either way ending the hold.
                                waitForUpOrCancellation()
                                // Cancelling after a completed hold does nothing, but the reset
                                // below still returns the fill to zero.
                                job.cancel()
                                loading.value = false
                                // snapTo needs a coroutine, and it also stops any animation still
                                // running on progress.
                                scope.launch { progress.snapTo(0f) }
                            }
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(Icons.Filled.Close, null, Modifier.size(innerPadding), tint = Color.White)
                }
                if (!concealDebugDetails) {
                    Box(Modifier.height(exitContentPadding), contentAlignment = Alignment.Center) {
                        Text(sentNote, color = subtitleColor, fontSize = 11.sp, lineHeight = 12.sp, maxLines = 1)
                    }
                }
            }
        }
        // Overlays the row area while a hold is active.
        if (loading.value) {
            // The full hold lasts two seconds.
            val remainingMillis = ((1f - progress.value.toFloat()) * 2000).toLong()
            Box(
                Modifier.fillMaxWidth().height(paddingStart).align(Alignment.BottomCenter)
                    .padding(horizontal = progressWidth),
                contentAlignment = Alignment.Center,
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        StringResolver.localizeFormatComposable("Exiting in %s", formatSeconds(remainingMillis)),
                        color = Color.White,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    Text(
                        StringResolver.localizeComposable("Release to cancel"),
                        color = subtitleColor,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
            }
        }
    }
}

/**
 * Negative input is clamped to zero, so -20 gives "0.0s". Locale.ROOT keeps the decimal point
 * regardless of the device locale, so 1500 always formats as "1.5s".
 */
fun formatSeconds(milliseconds: Long) = "%.1fs".format(Locale.ROOT, maxOf(0L, milliseconds) / 1_000.0)
