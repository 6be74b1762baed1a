/*
 * Draws a send control made of a cancel strip, a hold area and a row of up to three reason cells,
 * and turns a single pointer press on it into hold events for a HoldController. SlideToSend passes
 * the caller's callbacks to the controller on each recomposition and records each zone's layout
 * coordinates. On each press it gives awaitHoldGesture two lookups built from those coordinates:
 * hit regions in the column's own space and target frames in root space. awaitHoldGesture resets
 * the controller's tracker and feeds it a down event, then move events until the pointer lifts, or
 * a cancel event if the gesture is torn down first. The controller's state then drives the colors,
 * the labels, the one-second progress fill and which zone shows as targeted, and reasonList draws
 * the reason cells from that same state.
 */
package app.quabedex.ui

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner

/**
 * Stroke width of the divider drawn between neighbouring reason cells.
 */
val unit = 1.dp

/**
 * Size of the send icon in the hold area.
 */
val iconSize = 30.dp

/**
 * Size of the close icon in the cancel strip.
 */
val buttonSize = 32.dp

/**
 * Horizontal spacing between the send icon and its label.
 */
val padding = 10.dp

/**
 * Height of the spacer between the hold label and the small hint line below it.
 */
val strokeWidth = 2.dp

/**
 * Spacing between the close icon and its label in the cancel strip.
 */
val spacing = padding

/**
 * Horizontal text padding inside each reason cell.
 */
val gap = 6.dp

// Movement (in dp) a pointer may make before it counts as a drag.
val halfScale = 0.5.dp

/**
 * Background of the selected reason cell once the hold is armed or sending.
 */
val trackColor = Color(0xFFB71C1C)

/**
 * Dark text color used on the yellow idle and holding tones and on a selected but unarmed reason
 * cell.
 */
val holdColor = Color(0xFF1F1F1F)

/**
 * Background of every reason cell that is not selected.
 */
val sendColor = Color(0xFF7A5C00)

/**
 * Cancel strip background while it is shown but not targeted.
 */
val shadowColor = Color(0x59808080)

@Composable
fun SlideToSend(
    controller: HoldController,
    reasons: List<String>,
    isOnline: Boolean,
    modifier: Modifier = Modifier,
    cancelZoneHeight: Dp,
    holdZoneHeight: Dp,
    reasonRowHeight: Dp,
    bottomInset: Dp,
    backEnabled: Boolean,
    config: HoldConfig,
    onBegin: () -> Unit,
    onAbort: () -> Unit,
    onFire: (String) -> Unit,
    onCancelPreparing: () -> Unit = {},
    onActiveChange: (Boolean) -> Unit = {},
) {
    // At most three reasons are offered; the list is locked while a gesture runs.
    val stableRange = remember(reasons) {
        // remember keyed on reasons recomputes the capped list only when an unequal list is passed
        // in.
        reasons.take(3)
    }
    // Set to the shown list when a press starts and cleared by the controller's onReset, so the
    // cells, the fire lookup and the coordinate slots keep the same indices even if the caller
    // passes new reasons mid-gesture.
    var lockedReasons by remember { mutableStateOf<List<String>?>(null) }
    val displayedReasons = lockedReasons ?: stableRange

    val focusManager = LocalFocusManager.current
    val density = LocalDensity.current
    val state = controller.state

    // These assignments run on every recomposition, so the controller calls the lambdas from the
    // latest composition, and onFire resolves an index against the currently displayed list; an
    // index past its end, e.g. 3 with two reasons, fires nothing.
    controller.onBegin = onBegin
    controller.onAbort = onAbort
    controller.onFire = { index -> displayedReasons.getOrNull(index)?.let(onFire) }
    controller.onCancelPreparing = onCancelPreparing
    // Resetting clears keyboard focus and unlocks the reason list, so the next composition shows
    // the caller's current reasons again.
    controller.onReset = {
        focusManager.clearFocus()
        lockedReasons = null
    }
    // Read inside regionsProvider, which lives as long as the pointerInput block; this keeps that
    // block on the newest config without making config a restart key.
    val currentConfig by rememberUpdatedState(config)

    val isActive = state.isActive
    // Also runs once with the initial value when first composed.
    LaunchedEffect(isActive) { onActiveChange(isActive) }

    val feedback = LocalHoldFeedback.current
    val progress = remember { Animatable(0f) }
    // Restarted whenever either key changes. While active and not sending, it plays the hold
    // feedback and fills progress from 0 to 1 linearly over 1000 ms, e.g. 0.5 after 500 ms. Any
    // other combination snaps progress straight back to 0.
    LaunchedEffect(isActive, state.isSending) {
        if (isActive && !state.isSending) {
            feedback.onHoldStart()
            progress.animateTo(1f, tween(durationMillis = 1000, easing = LinearEasing))
        } else {
            progress.snapTo(0f)
        }
    }

    val holdHintVisible = controller.holdHintVisible.value
    // Hint feedback plays each time holdHintVisible turns true, not while it stays true.
    LaunchedEffect(holdHintVisible) {
        if (holdHintVisible) feedback.onHoldHint()
    }

    // Back aborts only while a hold is active or sending and the caller allows it; at other times
    // back presses go to other handlers.
    BackHandler(enabled = backEnabled && (isActive || state.isSending)) {
        controller.onAbort()
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // Aborts any hold when the lifecycle stops, so a press cannot stay live while the screen is
    // not visible. The observer is removed when the owner changes or this leaves composition.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_STOP) controller.onAbort()
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // Converted to pixels here and stored as the tracker's slop once a gesture is accepted.
    val slopPx = with(density) { halfScale.toPx() }
    // Filled by onGloballyPositioned on each zone; each stays null until its zone has been laid
    // out, and boundsOf and the frame map treat that as absent.
    var holdZoneCoordinates by remember { mutableStateOf<LayoutCoordinates?>(null) }
    var containerCoordinates by remember { mutableStateOf<LayoutCoordinates?>(null) }
    // One slot per displayed reason, filled by reasonList. A new array is made only when the count
    // changes, and because it is a pointerInput key, a new array also restarts gesture handling.
    val reasonCoordinates = remember(displayedReasons.size) {
        arrayOfNulls<LayoutCoordinates>(displayedReasons.size)
    }
    var cancelZoneCoordinates by remember { mutableStateOf<LayoutCoordinates?>(null) }

    val stateDescription = StringResources.stringResource("Send Page")
    val alertReasons = displayedReasons.map { StringResources.formatStringResource("Send with reason %s", it) }

    val phase = state.phase
    val armed = phase == HoldPhase.ARMED || state.isSending
    // Dimmed to 35% opacity when offline, unless a send is already under way.
    val contentAlpha = if (!isOnline && !state.isSending) 0.35f else 1f
    val tone = holdTone(state)
    val holdBackground = holdBackgroundColor(progress.value, state)
    // Dark text on the yellow idle and holding tones, white on all others.
    val labelColor = if (tone != HoldTone.IDLE_YELLOW && tone != HoldTone.HOLDING) Color.White else holdColor
    // The bottom inset goes to the hold area only when there is no reason row; otherwise
    // reasonList adds it to its own height.
    val bottomPadding = if (displayedReasons.isEmpty()) bottomInset else 0.dp

    Column(
        modifier = modifier
            .fillMaxWidth()
            .onGloballyPositioned { containerCoordinates = it }
            .pointerInput(isOnline, reasonCoordinates, displayedReasons) {
                awaitEachGesture {
                    val down = awaitFirstDown()
                    // Offline presses are ignored; awaitEachGesture then waits for all pointers to
                    // lift before handling the next press.
                    if (!isOnline) return@awaitEachGesture
                    lockedReasons = displayedReasons
                    awaitHoldGesture(
                        down = down,
                        controller = controller,
                        slop = slopPx,
                        regionsProvider = regions@{
                            val container = containerCoordinates ?: return@regions null
                            HitRegions(
                                config = currentConfig,
                                hold = boundsOf(container, holdZoneCoordinates),
                                cancel = boundsOf(container, cancelZoneCoordinates),
                                reasons = reasonCoordinates.map { boundsOf(container, it) },
                            )
                        },
                        framesProvider = {
                            buildMap {
                                cancelZoneCoordinates?.let { put(CancelTarget, rootBoundsOf(it)) }
                                reasonCoordinates.forEachIndexed { index, coordinates ->
                                    coordinates?.let { put(ReasonTarget(index), rootBoundsOf(it)) }
                                }
                            }
                        },
                    )
                }
            },
    ) {
        val target = state.target
        // The strip is invisible when no hold is active, highlighted while the pointer targets it,
        // and shaded otherwise.
        val cancelState = when {
            !state.isActive -> CancelZoneState.HIDDEN
            target == CancelTarget -> CancelZoneState.ACTIVE
            else -> CancelZoneState.SHOWN
        }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(cancelZoneHeight)
                .testTag("alert.cancelZone")
                .onGloballyPositioned { cancelZoneCoordinates = it }
                .background(
                    when (cancelState) {
                        CancelZoneState.HIDDEN -> Color.Transparent
                        CancelZoneState.SHOWN -> shadowColor
                        CancelZoneState.ACTIVE -> cancelAccentColor
                    },
                    RectangleShape,
                ),
            contentAlignment = Alignment.Center,
        ) {
            // The icon and label appear only while a hold is active.
            if (cancelState != CancelZoneState.HIDDEN) {
                Row(
                    modifier = Modifier.testTag("alert.cancelHint"),
                    horizontalArrangement = Arrangement.spacedBy(spacing),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    val cancelActive = cancelState == CancelZoneState.ACTIVE
                    Icon(
                        imageVector = Icons.Filled.Close,
                        contentDescription = null,
                        modifier = Modifier.size(buttonSize),
                        tint = if (cancelActive) Color.White else cancelAccentColor,
                    )
                    val cancelLabel = if (cancelActive) {
                        StringResources.stringResource("Release to cancel")
                    } else {
                        StringResources.stringResource("Slide up here to cancel")
                    }
                    Text(
                        text = cancelLabel,
                        color = Color.White,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
            }
        }

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(holdZoneHeight + bottomPadding)
                .testTag("alert.hold")
                .onGloballyPositioned { holdZoneCoordinates = it }
                .graphicsLayer { alpha = contentAlpha }
                .background(holdBackground, RectangleShape)
                .semantics {
                    // Offline, the zone is marked disabled. Online, each reason becomes a custom
                    // accessibility action that calls the controller's onFire directly with its
                    // index and skips the hold, e.g. the second label fires displayedReasons[1].
                    this.contentDescription = stateDescription
                    if (!isOnline) disabled()
                    if (isOnline && alertReasons.isNotEmpty()) {
                        this.customActions = alertReasons.mapIndexed { reasonIdx, label ->
                            CustomAccessibilityAction(label) {
                                controller.onFire(reasonIdx)
                                true
                            }
                        }
                    }
                },
            contentAlignment = Alignment.Center,
        ) {
            Column(
                modifier = Modifier.padding(bottom = bottomPadding),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(padding),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.Send,
                        contentDescription = null,
                        modifier = Modifier.size(iconSize),
                        tint = labelColor,
                    )
                    // Checked in order, so sending overrides every phase, and an armed hold over a
                    // non-sendable target reads as cancel before the generic armed text.
                    val contentLabel = when {
                        state.isSending -> StringResources.stringResource("Sending\u2026")
                        phase == HoldPhase.ARMED && !target.isSendable -> StringResources.stringResource("Release to cancel")
                        phase == HoldPhase.ARMED -> StringResources.stringResource("Release to send")
                        phase == HoldPhase.HOLDING && target == CancelTarget -> StringResources.stringResource("Release to cancel")
                        phase == HoldPhase.IDLE && holdHintVisible -> StringResources.stringResource("Hold 1s")
                        else -> StringResources.stringResource("Hold to send")
                    }
                    Text(
                        text = contentLabel,
                        color = labelColor,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
                // The small hint line is hidden in IDLE when the main label already shows it,
                // hidden while holding over the cancel target, and hidden in every other phase.
                val showHint = when (phase) {
                    HoldPhase.IDLE -> !holdHintVisible
                    HoldPhase.HOLDING -> target != CancelTarget
                    else -> false
                }
                if (showHint) {
                    Spacer(Modifier.height(strokeWidth))
                    Text(
                        text = StringResources.stringResource("Hold 1s"),
                        color = labelColor.copy(alpha = 0.8f),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium,
                        maxLines = 1,
                    )
                }
            }
        }

        if (displayedReasons.isNotEmpty()) {
            reasonList(
                reasons = displayedReasons,
                state = state,
                armed = armed,
                progress = progress.value,
                contentAlpha = contentAlpha,
                rowHeight = reasonRowHeight,
                bottomInset = bottomInset,
                reasonCoordinates = reasonCoordinates,
                controller = controller,
            )
        }
    }
}

/**
 * Returns null for a zone not yet laid out or no longer attached. Otherwise it gives the zone's
 * top-left corner in the container's coordinates with its pixel size, e.g. a zone starting 120 px
 * below the container's top gets y = 120.
 */
fun boundsOf(container: LayoutCoordinates, zone: LayoutCoordinates?): HoldZoneBox? {
    val attached = zone?.takeIf { it.isAttached } ?: return null
    val offset = container.localPositionOf(attached, Offset.Zero)
    return HoldZoneBox(offset.x, offset.y, attached.size.width, attached.size.height)
}

/**
 * Draws the reason cells as equal-width columns and records each cell's layout coordinates into
 * the shared array that SlideToSend reads for hit regions and frames. A cell counts as selected
 * only while it is the controller's target and a hold is active or sending.
 */
@Composable
fun reasonList(
    reasons: List<String>,
    state: HoldState,
    armed: Boolean,
    progress: Float,
    contentAlpha: Float,
    rowHeight: Dp,
    bottomInset: Dp,
    reasonCoordinates: Array<LayoutCoordinates?>,
    controller: HoldController,
) {
    val isActive = state.isActive
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(rowHeight + bottomInset)
            .graphicsLayer { alpha = contentAlpha },
    ) {
        reasons.forEachIndexed { index, reason ->
            val selected = state.target == ReasonTarget(index) && (isActive || state.isSending)
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .testTag("alert.reason.$index")
                    .onGloballyPositioned { reasonCoordinates[index] = it }
                    .background(
                        if (selected) {
                            // A selected cell turns trackColor once armed; before that it follows
                            // the same progress-based fill as the hold area.
                            if (armed) trackColor else holdBackgroundColor(progress, state)
                        } else {
                            sendColor
                        },
                        RectangleShape,
                    )
                    .drawBehind {
                        // Divider between neighbouring reasons.
                        if (index > 0) {
                            // A vertical line along the cell's left edge, one unit wide, skipped
                            // for the first cell.
                            drawLine(
                                color = Color.Black,
                                start = Offset(0f, 0f),
                                end = Offset(0f, size.height),
                                strokeWidth = unit.toPx(),
                            )
                        }
                    },
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = reason,
                    modifier = Modifier.padding(start = gap, end = gap, bottom = bottomInset),
                    color = if (selected && !armed) holdColor else Color.White,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
        }
    }
}

/**
 * Follows one pointer from [down] until it is lifted, reporting its targets to the
 * controller's tracker. Returns true once the pointer was released, false if the
 * gesture could not start.
 */
suspend fun AwaitPointerEventScope.awaitHoldGesture(
    down: PointerInputChange,
    controller: HoldController,
    slop: Float,
    regionsProvider: () -> HitRegions?,
    framesProvider: () -> Map<HoldTarget, HoldZoneBox>,
): Boolean {
    // Returns before touching the tracker if the column has not been positioned yet.
    val regions = regionsProvider() ?: return false
    val pointerId = down.id.value
    val tracker = controller.tracker
    // The target under the initial press point, hit-tested in the same container coordinates as
    // later moves.
    val downTarget = regions.hitTest(down.position.x, down.position.y)
    val frames = framesProvider()
    // The tracker is cleared before the down event so canStart judges this press alone. If it
    // refuses, the tracker is left with no active pointer and no frames.
    tracker.activePointer = null
    tracker.frames = emptyMap()
    tracker.cancelled = false
    tracker.onEvent(TouchDown(pointerId, downTarget, tracker.clock()))
    if (!tracker.canStart()) {
        return false
    }
    // Pointer, frames and slop are set only after the tracker has accepted the press.
    tracker.activePointer = pointerId
    tracker.frames = frames
    tracker.slop = slop
    var released = false
    try {
        while (true) {
            val event = awaitPointerEvent()
            // Every change is consumed so no other handler acts on this press; events that do not
            // carry the tracked pointer are skipped.
            event.changes.forEach { it.consume() }
            val change = event.changes.firstOrNull { it.id == down.id } ?: continue
            val target = regions.hitTest(change.position.x, change.position.y)
            if (change.pressed) {
                // Moves are forwarded only while the tracker still tracks this pointer and has not
                // marked the gesture cancelled; otherwise they are dropped until release.
                val active = tracker.activePointer ?: continue
                if (pointerId == active && !tracker.cancelled) {
                    tracker.onEvent(MoveEvent(pointerId, target, tracker.clock()))
                }
                continue
            }
            // Release is reported with the target under the lift point, even if the tracker
            // cancelled the gesture earlier.
            released = true
            tracker.release(pointerId, target)
            return true
        }
    } catch (t: Throwable) {
        if (!released) {
            val wasTracking = tracker.activePointer != null
            val wasCancelled = tracker.cancelled
            tracker.activePointer = null
            tracker.frames = emptyMap()
            tracker.cancelled = false
            if (wasTracking && !wasCancelled) {
                tracker.onEvent(TouchCancel)
            }
        }
        throw t
    }
}

/**
 * Bounds of a laid-out node relative to the root, used for the frames given to the tracker,
 * whereas boundsOf measures relative to the column.
 */
fun rootBoundsOf(coordinates: LayoutCoordinates): HoldZoneBox {
    val origin = coordinates.localToRoot(Offset.Zero)
    return HoldZoneBox(origin.x, origin.y, coordinates.size.width, coordinates.size.height)
}
