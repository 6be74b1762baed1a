/*
 * Draws a slide-to-send alert strip and turns one pointer gesture into hold events on a shared
 * HoldController. The composable wires its callbacks into the controller. It records the layout
 * coordinates of the cancel band, the hold area and each reason box as they are positioned. On
 * each touch-down it claims the zone and hands the pointer stream to handleDrag, which reports
 * down, move, release and cancel events to the controller's tracker, using hit zones measured from
 * those coordinates. What is drawn (colours, labels, the cancel hint, the highlighted reason) is
 * derived on every recomposition from controller.state, so the controller must drive state changes
 * for the UI to follow.
 */
package app.exit

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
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
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.locale.localized

/**
 * Sizes in dp, converted with .dp or toPx where used; unitSize is also the width of the divider
 * drawn between reasons.
 */
internal const val unitSize = 1f
internal const val iconSize = 30f
internal const val touchTargetSize = 32f
internal const val smallPadding = 10f
internal const val strokeWidth = 2f
/**
 * An alias, so the cancel hint's spacing follows smallPadding.
 */
internal val defaultPadding = smallPadding
internal const val innerPadding = 6f
internal const val halfScale = 0.5f

internal val sendColor = Color(0xFFB71C1C)
internal val holdColor = Color(0xFF1F1F1F)
internal val cancelColor = Color(0xFF7A5C00)
internal val scrimColor = Color(0x59808080)

@Composable
internal fun slideToSendAlert(
    controller: HoldController,
    reasons: List<String>,
    enabled: Boolean,
    modifier: Modifier,
    padStart: Float,
    padEnd: Float,
    padTop: Float,
    padBottom: Float,
    expanded: Boolean,
    claim: ZoneClaim,
    onBegin: () -> Unit,
    onAbort: () -> Unit,
    onFire: (String?) -> Unit,
    onCancelPreparing: () -> Unit,
    onActiveChange: (Boolean) -> Unit
) {
    // At most three reasons are offered, so with five inputs only the first three appear, and
    // index 2 is the highest that can be sent.
    val reasonList = remember(reasons) { reasons.take(3) }
    // Reasons frozen while a gesture is in progress
    val frozenReasons = remember { mutableStateOf<List<String>?>(null) }
    // While a gesture runs, the frozen copy wins, so a new reasons list from the caller cannot
    // shift which text an index points to until onReset clears it.
    val shownReasons = frozenReasons.value ?: reasonList
    val focusManager = LocalFocusManager.current
    val density = LocalDensity.current
    val state = controller.state

    // The controller's callbacks are reassigned on every recomposition, so they always call the
    // latest lambdas passed in.
    controller.onConfirm = onBegin
    controller.onCancel = onAbort
    // Maps a selected index back to reason text from the list on screen; a null index or one past
    // the end gives onFire(null), for example index 4 with three reasons.
    controller.onReasonSelected = remember(onFire, shownReasons) {
        { index: Int? -> onFire(index?.let { shownReasons.getOrNull(it) }) }
    }
    controller.onRetry = onCancelPreparing
    // Clears keyboard focus and unfreezes the reasons, so the next recomposition shows the
    // caller's current list again.
    controller.onReset = remember(focusManager) {
        {
            focusManager.clearFocus()
            frozenReasons.value = null
        }
    }
    // The pointerInput block is not keyed on claim, so it reads the latest claim through this
    // holder without restarting the gesture loop.
    val currentClaim = rememberUpdatedState(claim)

    val isActive = state.isArmed()
    LaunchedEffect(isActive) { onActiveChange(isActive) }

    val feedback = LocalHoldFeedback.current
    val holdProgress = remember { Animatable(0f) }
    // Restarting on either key cancels a running animation. Arming while not preparing starts
    // feedback and animates the progress from 0 toward 1, and any other state snaps it back to 0
    // at once.
    LaunchedEffect(isActive, state.isPreparing()) {
        if (isActive && !state.isPreparing()) {
            feedback.start()
            holdProgress.animateTo(1f)
        } else {
            holdProgress.snapTo(0f)
        }
    }

    val hintShown = controller.tooShortTap.value
    LaunchedEffect(hintShown) {
        if (hintShown) feedback.warn()
    }

    // Back only cancels while the alert is expanded and a hold is armed or preparing; otherwise it
    // falls through to other handlers.
    BackHandler(enabled = expanded && (isActive || state.isPreparing())) { controller.cancel() }

    val lifecycleOwner = LocalLifecycleOwner.current
    // Cancels the hold when the lifecycle owner stops, so a hold in progress does not survive the
    // screen going to the background. The observer is removed when this leaves composition or the
    // owner changes.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_STOP) controller.cancel()
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // Half a dp in pixels, passed to handleDrag as the tracker's slop; at density 2 this is 1px.
    val slop = with(density) { halfScale.dp.toPx() }
    val holdCoords = remember { mutableStateOf<LayoutCoordinates?>(null) }
    val rootCoords = remember { mutableStateOf<LayoutCoordinates?>(null) }
    // Reason boxes fill these slots as they are positioned; a change in reason count allocates a
    // new array, which also restarts the pointerInput keyed on it.
    val reasonBoxes = remember(shownReasons.size) { arrayOfNulls<LayoutCoordinates>(shownReasons.size) }
    val cancelCoords = remember { mutableStateOf<LayoutCoordinates?>(null) }

    val pageLabel = localized("Send Page")
    val reasonLabels = shownReasons.map { localized("Send with reason %s", it) }

    // Counts preparing as armed, so the selected reason keeps its send colour while sending.
    val armed = state.phase == HoldPhase.ARMED || state.isPreparing()
    // Dims the strip to 35% when disabled, but never while a send is preparing.
    val contentAlpha = if (!enabled && !state.isPreparing()) 0.35f else 1f
    val tone = toneOf(state)
    val holdFill = holdBackground(holdProgress.value, state)
    // Light text by default, dark text only for the idle and holding tones.
    val contentColor = if (tone != HoldTone.IDLE_YELLOW && tone != HoldTone.HOLDING) Color.White else holdColor
    // Without reasons the hold area also covers the bottom inset
    val bottomInset = if (shownReasons.isEmpty()) padBottom else 0f

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .onGloballyPositioned { rootCoords.value = it }
            .pointerInput(enabled, reasonBoxes, shownReasons) {
                // Only the first pointer down starts a gesture. If the alert is disabled, the root
                // is not yet laid out or the zone claim is refused, the gesture is ignored and
                // nothing is claimed, so release is not called in that case.
                awaitEachGesture {
                    val down = awaitFirstDown()
                    val root = rootCoords.value
                    if (!enabled || root == null || !currentClaim.value.tryClaim()) return@awaitEachGesture
                    // Freezes the reasons on screen at touch-down, before handleDrag runs, so
                    // indexes reported during the drag match the visible boxes.
                    frozenReasons.value = shownReasons
                    try {
                        handleDrag(
                            down,
                            controller,
                            slop,
                            {
                                // Hit zones are measured relative to this Column, the same space
                                // as the pointer positions handleDrag receives.
                                HoldZones(
                                    hold = overlapBounds(root, holdCoords.value),
                                    cancel = overlapBounds(root, cancelCoords.value),
                                    reasons = reasonBoxes.map { overlapBounds(root, it) }
                                )
                            },
                            {
                                // Unlike the hit zones, these frames are in window coordinates and
                                // only include reason boxes still attached.
                                buildMap {
                                    reasonBoxes.forEachIndexed { index, coords ->
                                        if (coords != null && coords.isAttached) put(index, boundsOf(coords))
                                    }
                                }
                            }
                        )
                    } finally {
                        // Runs whether handleDrag returns, is cancelled or throws, so a successful
                        // claim is always released.
                        currentClaim.value.release()
                    }
                }
            }
    ) {
        // The cancel band is hidden unless armed, highlighted when the current target is the
        // cancel target, and shown as a scrim otherwise.
        val cancelHint = if (!state.isArmed()) {
            CancelHint.HIDDEN
        } else if (state.reason == CancelTarget) {
            CancelHint.ACTIVE
        } else {
            CancelHint.SHOWN
        }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(padStart.dp)
                .testTag("alert.cancelZone")
                .onGloballyPositioned { cancelCoords.value = it }
                .background(
                    when (cancelHint) {
                        CancelHint.HIDDEN -> Color.Transparent
                        CancelHint.SHOWN -> scrimColor
                        CancelHint.ACTIVE -> cancelAccent
                    },
                    RectangleShape
                ),
            contentAlignment = Alignment.Center
        ) {
            if (cancelHint != CancelHint.HIDDEN) {
                Row(
                    modifier = Modifier.testTag("alert.cancelHint"),
                    horizontalArrangement = Arrangement.spacedBy(defaultPadding.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    val releasing = cancelHint == CancelHint.ACTIVE
                    Icon(
                        Icons.Filled.Close,
                        null,
                        Modifier.size(touchTargetSize.dp),
                        tint = if (releasing) Color.White else cancelAccent
                    )
                    Text(
                        text = if (releasing) localized("Release to cancel") else localized("Slide up here to cancel"),
                        color = Color.White,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
        }
        // The hold area also absorbs the bottom inset when there are no reasons, so the strip
        // keeps the same overall height.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height((padEnd + bottomInset).dp)
                .testTag("alert.hold")
                .onGloballyPositioned { holdCoords.value = it }
                .graphicsLayer { alpha = contentAlpha }
                .background(holdFill, RectangleShape)
                .semantics(mergeDescendants = false) {
                    contentDescription = pageLabel
                    // While disabled, the node is marked disabled and no custom actions are set.
                    if (!enabled) disabled()
                    // Each reason is also exposed as an accessibility action that fires with that
                    // index, so a reason can be sent without dragging; none while disabled.
                    if (enabled) customActions = reasonLabels.mapIndexed { index, label ->
                        CustomAccessibilityAction(label) {
                            controller.onReasonSelected(index)
                            true
                        }
                    }
                },
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier.padding(bottom = bottomInset.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(smallPadding.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(Icons.Filled.Send, null, Modifier.size(iconSize.dp), tint = contentColor)
                    // The first matching branch wins: preparing beats every phase, and an armed
                    // reason that cannot fire reads as cancel rather than send.
                    val label = when {
                        state.isPreparing() -> localized("Sending\u2026")
                        state.phase == HoldPhase.ARMED && !state.reason.canFire() -> localized("Release to cancel")
                        state.phase == HoldPhase.ARMED -> localized("Release to send")
                        state.phase == HoldPhase.HOLDING && state.reason == CancelTarget -> localized("Release to cancel")
                        state.phase == HoldPhase.IDLE && controller.tooShortTap.value -> localized("Hold 1s")
                        else -> localized("Hold to send")
                    }
                    Text(
                        text = label,
                        color = contentColor,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
                // The small hint is skipped when idle after a too-short tap, because the main
                // label already reads "Hold 1s". It is also skipped while holding over the cancel
                // target and in every other phase.
                val showHint = when (state.phase) {
                    HoldPhase.IDLE -> !controller.tooShortTap.value
                    HoldPhase.HOLDING -> state.reason != CancelTarget
                    else -> false
                }
                if (showHint) {
                    Spacer(Modifier.height(strokeWidth.dp))
                    Text(
                        text = localized("Hold 1s"),
                        color = contentColor.copy(alpha = 0.8f),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium,
                        maxLines = 1
                    )
                }
            }
        }

        if (shownReasons.isNotEmpty()) {
            // Arguments bind by position, so armed arrives as enabled, the hold progress as
            // padStart and contentAlpha as padEnd.
            reasonList(
                shownReasons,
                state,
                armed,
                holdProgress.value,
                contentAlpha,
                padTop,
                padBottom,
                reasonBoxes,
                controller
            )
        }
    }
}

/**
 * Returns the child's top-left position in the root's local space with its pixel size, or null
 * when the child is missing or detached; a child laid out 120px below the root's top gets top 120.
 */
fun overlapBounds(root: LayoutCoordinates, child: LayoutCoordinates?): HoldZoneBox? {
    val coords = child?.takeIf { it.isAttached } ?: return null
    val offset = root.localPositionOf(coords, Offset.Zero)
    val left = offset.x
    val top = offset.y
    val width = coords.size.width
    val height = coords.size.height
    return HoldZoneBox(left, top, width, height)
}

/**
 * Lays out the reasons as equal-width boxes in one row. Each box writes its coordinates into the
 * shared array for hit testing, and the selected one is coloured by the hold state.
 */
@Composable
fun reasonList(
    reasons: List<String>,
    state: HoldState,
    enabled: Boolean,
    padStart: Float,
    padEnd: Float,
    padTop: Float,
    padBottom: Float,
    boxes: Array<LayoutCoordinates?>,
    controller: HoldController
) {
    // A reason is selected only when the state's reason tag matches its index while armed or
    // preparing.
    val isHighlighted = state.isArmed()
    // The row's alpha comes from padEnd, and its height is padTop plus padBottom.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height((padTop + padBottom).dp)
            .graphicsLayer { alpha = padEnd }
    ) {
        reasons.forEachIndexed { index, reason ->
            val isSelected = state.reason == ReasonTag(index) && (isHighlighted || state.isPreparing())
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .testTag("alert.reason.$index")
                    .onGloballyPositioned { boxes[index] = it }
                    .background(
                        if (isSelected) {
                            // A selected reason turns sendColor when enabled, and otherwise uses
                            // the hold background computed from padStart as the progress.
                            if (enabled) sendColor else holdBackground(padStart, state)
                        } else {
                            cancelColor
                        },
                        RectangleShape
                    )
                    .drawBehind {
                        // Divider between neighbouring reasons
                        if (index > 0) drawRect(holdColor, size = Size(unitSize.dp.toPx(), size.height))
                    },
                contentAlignment = Alignment.Center
            ) {
                // Dark text only on the selected box when it is not enabled, to match that lighter
                // fill.
                Text(
                    text = reason,
                    modifier = Modifier.padding(start = innerPadding.dp, end = innerPadding.dp, bottom = padBottom.dp),
                    color = if (isSelected && !enabled) holdColor else Color.White,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
    }
}

/**
 * Runs one gesture from its down event to its release. Returns true when released, and false when
 * there are no zones or the tracker refuses to start.
 */
suspend fun AwaitPointerEventScope.handleDrag(
    down: PointerInputChange,
    controller: HoldController,
    padStart: Float,
    zones: () -> HoldZones?,
    boxes: () -> Map<Int, HoldZoneBox>
): Boolean {
    val layout = zones() ?: return false
    val pointerId = down.id.value
    val tracker = controller.tracker
    val startTarget = layout.targetAt(down.position.x, down.position.y)
    val frames = boxes()
    // The tracker is reset before HoldDown is emitted, so the down is handled with no active
    // pointer and no zones left over from an earlier gesture.
    tracker.pointerId = null
    tracker.zones = emptyMap()
    tracker.finished = false
    tracker.emit(HoldDown(pointerId, startTarget, tracker.clock()))
    // If the tracker refuses the start, the pointer is never recorded, and later events from this
    // gesture are not read here.
    if (!tracker.canStart()) return false
    tracker.pointerId = pointerId
    tracker.zones = frames
    tracker.slop = padStart

    var released = false
    try {
        while (true) {
            val event = awaitPointerEvent()
            // Every change is consumed, including those of other pointers, so parent handlers do
            // not also react to the gesture.
            event.changes.forEach { it.consume() }
            // Pointers other than the first one down are ignored.
            val change = event.changes.firstOrNull { it.id == down.id } ?: continue
            val target = layout.targetAt(change.position.x, change.position.y)
            if (change.pressed) {
                // Moves are forwarded only while the tracker still owns this pointer and has not
                // finished. If the tracker cleared its pointer, moves are dropped until release.
                val active = tracker.pointerId ?: continue
                if (pointerId == active && !tracker.finished) {
                    tracker.emit(HoldMove(pointerId, target, tracker.clock()))
                }
                continue
            }
            released = true
            // Release reports the target under the final position, which can differ from
            // startTarget.
            tracker.release(pointerId, target)
            return true
        }
    } catch (e: Throwable) {
        // Gesture interrupted before release: drop tracking and report a cancel
        if (!released) {
            val hadPointer = tracker.pointerId != null
            val wasFinished = tracker.finished
            tracker.pointerId = null
            tracker.zones = emptyMap()
            tracker.finished = false
            if (hadPointer && !wasFinished) tracker.emit(HoldCancelled)
        }
        throw e
    }
}

/**
 * Unlike overlapBounds, the position is in window coordinates; a box at y 40 inside a layout
 * placed at window y 200 gets top 240.
 */
fun boundsOf(layout: LayoutCoordinates): HoldZoneBox {
    val offset = layout.localToWindow(Offset.Zero)
    val left = offset.x
    val top = offset.y
    val width = layout.size.width
    val height = layout.size.height
    return HoldZoneBox(left, top, width, height)
}
