/*
 * Keeps a press-and-hold confirmation as Compose state and reacts to pointer, tick, reset and
 * submit events. Every input goes through dispatch, which asks the pure transition function for
 * the next HoldState and a list of effects. It then stores the state, recomputes progress from the
 * clock, plays the effects in list order and finally reports a release. Effects become haptics,
 * the send chime, the confirm hint's visibility or calls to the assignable callback properties, so
 * callers should set those callbacks before events arrive. The long-press detector feeds the same
 * dispatch and reads isHolding from the current state.
 */
package app.exit

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import app.feedback.Chime
import app.error.FeedbackType as HapticEvent
import app.error.HapticsManager
import app.quabedex.pages.LongPressDetector
import hold.HoldArming

/**
 * Drives the hold state machine. Keeps the current [HoldState] and turns each
 * [HoldEvent] into a new state plus [HoldEffect]s. Those effects are played as
 * haptics, the send chime and callbacks. Also exposes the hold [progress] and
 * [confirmVisible].
 */
class HoldController(
    private val context: Context,
    private val clock: () -> Long,
) {
    /**
     * Compose state, so readers of state, confirmVisible and progress recompose after each
     * dispatch; only dispatch writes it.
     */
    private val _state = mutableStateOf(HoldState())
    val state: HoldState get() = _state.value

    /** Shown after a release that came too early; hidden when a new hold starts. */
    private val _confirmVisible = mutableStateOf(false)
    val confirmVisible: Boolean by _confirmVisible

    /** Hold progress from 0 to 1; full once armed or sending. */
    private val _progress = mutableFloatStateOf(0f)
    val progress: Float by _progress

    /** Called when a hold starts. */
    var onConfirm: () -> Unit = {}
    /**
     * Called when a release or reset abandons the hold, including a release that came too early.
     */
    var onCancel: () -> Unit = {}
    /**
     * Receives the reason index when a send starts, or null when the send zone is not a ReasonTag.
     */
    var onReasonSelected: (Int?) -> Unit = {}
    /** Called when a reset arrives while preparing. */
    var onRetry: () -> Unit = {}

    /** Called whenever the state stops holding. */
    var onRelease: () -> Unit = {}

    /** Feeds pointer input into [dispatch]. */
    val gestureDetector: LongPressDetector =
        LongPressDetector(::dispatch, clock) { state.isHolding }

    fun dispatch(event: HoldEvent) {
        // Captured before the transition so onRelease fires only on the edge from holding to not
        // holding.
        val wasHolding = state.isHolding
        val (next, effects) = transition(state, event)
        _state.value = next
        // Progress toward arming; only while holding.
        _progress.value = if (!next.isHolding) 0f else {
            // Progress is sampled from clock() only inside dispatch, so it advances only as events
            // such as ticks arrive.
            val now = clock()
            when (next.phase) {
                HoldPhase.IDLE -> 0f
                HoldPhase.HOLDING -> {
                    // Divides active hold time by 1000 ms: 250 ms gives 0.25, and anything past
                    // 1000 ms clamps to 1.
                    val active = next.activeHoldMs(now)
                    (active.toFloat() / 1000L).coerceIn(0f, 1f)
                }
                // Full once armed or sending.
                HoldPhase.ARMED, HoldPhase.PREPARING, HoldPhase.REQUESTING -> 1f
            }
        }
        // Effects run in list order, so a TouchDown plays its haptic before onConfirm is called.
        effects.forEach { effect ->
            when (effect) {
                is HapticEffect ->
                    HapticsManager.play(
                        context,
                        when (effect.kind) {
                            HapticKind.CONFIRM -> HapticEvent.CONFIRM
                            HapticKind.TICK -> HapticEvent.TICK
                            HapticKind.SELECT -> HapticEvent.SELECT
                            HapticKind.CANCEL_ARM -> HapticEvent.CANCEL_ARM
                            HapticKind.CANCEL_DISARM -> HapticEvent.CANCEL_DISARM
                            HapticKind.ARMED -> HapticEvent.ARMED
                            HapticKind.SEND -> HapticEvent.SEND
                            HapticKind.SOFT -> HapticEvent.SOFT
                            HapticKind.ERROR -> HapticEvent.ERROR
                        },
                    )
                is ReasonHapticEffect -> HapticsManager.playReason(context, effect.index)
                SendChimeEffect -> Chime.playSend()
                ConfirmEffect -> {
                    // A new hold hides any earlier too-early hint before onConfirm runs.
                    _confirmVisible.value = false
                    onConfirm()
                }
                CancelEffect -> onCancel()
                is ReasonSelectedEffect -> onReasonSelected(effect.index)
                RetryEffect -> onRetry()
                // Only a release with under 1000 ms of active hold emits this, which shows the
                // confirm hint.
                ShowConfirmEffect -> _confirmVisible.value = true
            }
        }
        // Runs after all effects, so onRelease sees the new state and whatever the callbacks
        // changed.
        if (wasHolding && !next.isHolding) onRelease()
    }

    /** Map one event to the next state and the effects to play. */
    private fun transition(
        s: HoldState,
        event: HoldEvent,
    ): Pair<HoldState, List<HoldEffect>> {
        // Zone and pointer from before this event, used to spot zone changes and to ignore other
        // pointers.
        val prevZone = s.zone
        val trackedId = s.pointerId
        // Every branch returns the unchanged state with no effects when the event does not apply,
        // so stray events are no-ops.
        return when (event) {
            is TouchDown ->
                when {
                    // IDLE → HOLDING on an activatable zone.
                    s.phase == HoldPhase.IDLE && event.zone.isActivatable() -> {
                        // A ReasonTag zone plays its own per-index haptic instead of the generic
                        // confirm haptic; a touch on a non-idle state or a non-activatable zone is
                        // ignored.
                        val reasonIndex = (event.zone as? ReasonTag)?.index
                        HoldState(
                            phase = HoldPhase.HOLDING,
                            zone = event.zone,
                            pointerId = event.pointerId,
                            downAtMs = event.nowMs,
                        ) to
                            listOf(
                                if (reasonIndex != null) ReasonHapticEffect(reasonIndex)
                                else HapticEffect(HapticKind.CONFIRM),
                                ConfirmEffect,
                            )
                    }
                    else -> s to emptyList()
                }
            is PointerMove -> {
                // Ignores moves when not holding and moves from any pointer other than the one
                // that started the hold.
                if (!s.isHolding || trackedId == null || event.pointerId != trackedId) {
                    s to emptyList()
                } else if (event.zone == prevZone) {
                    // While the finger stays inside one zone nothing changes, so zone haptics
                    // never repeat.
                    s to emptyList()
                } else {
                    // Slide to Cancel: freeze the active-hold clock while on Cancel.
                    var u = s.copy(zone = event.zone)
                    val haptic =
                        when {
                            event.zone == CancelTag.instance -> {
                                // Entering Cancel records when the pause began.
                                u = u.copy(cancelSinceMs = event.nowMs)
                                HapticKind.CANCEL_ARM
                            }
                            prevZone == CancelTag.instance -> {
                                val since = s.cancelSinceMs
                                // Leaving Cancel adds the time spent there to pausedMs:
                                // cancelSinceMs 1200 and now 1700 adds 500. A missing start or a
                                // clock that went backwards adds 0.
                                val extra =
                                    if (since == null) 0L else (event.nowMs - since).coerceAtLeast(0)
                                u = u.copy(pausedMs = s.pausedMs + extra, cancelSinceMs = null)
                                HapticKind.CANCEL_DISARM
                            }
                            else -> HapticKind.SELECT
                        }
                    // Arming is rechecked after the zone change, and its effects follow the
                    // primary haptic.
                    val (u2, fx) = HoldArming.checkArmed(u, event.nowMs)
                    // On a reason row the per-index haptic replaces the zone-change haptic;
                    // sliding from Cancel onto a reason plays the reason haptic, not
                    // CANCEL_DISARM, though pausedMs is still updated.
                    val reasonIndex = (event.zone as? ReasonTag)?.index
                    val primary =
                        if (reasonIndex != null) ReasonHapticEffect(reasonIndex)
                        else HapticEffect(haptic)
                    u2 to (listOf(primary) + fx)
                }
            }
            is TickEvent ->
                if (s.phase != HoldPhase.HOLDING || prevZone == CancelTag.instance) {
                    // No ticks outside HOLDING or while on Cancel, so an armed hold gets no
                    // further ticks.
                    s to emptyList()
                } else {
                    // One tick per 250 ms of active hold, capped at 3: 620 ms gives 2, and 900 ms
                    // or more gives 3.
                    val tick = (s.activeHoldMs(event.nowMs) / 250L).toInt().coerceAtMost(3)
                    val fx = mutableListOf<HoldEffect>()
                    var u = s
                    // Comparing with ticksFired makes each tick fire once, even when several
                    // TickEvents land in the same 250 ms window.
                    if (tick > s.ticksFired) {
                        u = u.copy(ticksFired = tick)
                        // Reason rows get no tick haptic.
                        if (prevZone !is ReasonTag) {
                            fx += HapticEffect(HapticKind.TICK)
                        }
                    }
                    // Ticks also drive arming, so a still finger can arm without moving.
                    val (u2, more) = HoldArming.checkArmed(u, event.nowMs)
                    u2 to (fx + more)
                }
            is ReleaseEvent -> {
                if (!s.isHolding || trackedId == null || event.pointerId != trackedId) {
                    s to emptyList()
                } else {
                    val releaseZone = event.zone
                    val rel = event.nowMs
                    // The release zone is folded in first, opening or closing a Cancel pause, so
                    // the activeHoldMs check below uses the final paused time.
                    var u = if (releaseZone == prevZone) {
                        s
                    } else when {
                        releaseZone == CancelTag.instance -> s.copy(zone = releaseZone, cancelSinceMs = rel)
                        prevZone == CancelTag.instance -> {
                            val since = s.cancelSinceMs
                            val extra = if (since == null) 0L else (rel - since).coerceAtLeast(0)
                            s.copy(zone = releaseZone, pausedMs = s.pausedMs + extra, cancelSinceMs = null)
                        }
                        else -> s.copy(zone = releaseZone)
                    }
                    // An unarmed release before 1000 ms of active hold resets and cancels with the
                    // hint: down at 0 and release at 700 with no pause gives 700, which is under
                    // 1000.
                    if (u.phase != HoldPhase.ARMED && u.activeHoldMs(rel) < 1000L) {
                        HoldState() to listOf(HapticEffect(HapticKind.SOFT), ShowConfirmEffect, CancelEffect)
                    } else if (!releaseZone.isActivatable()) {
                        // Held long enough but released on a non-activatable zone, so it resets
                        // and cancels without showing the hint.
                        HoldState() to listOf(HapticEffect(HapticKind.SOFT), CancelEffect)
                    } else {
                        val reasonIndex = (releaseZone as? ReasonTag)?.index
                        // Otherwise the send starts in PREPARING on the release zone, with haptic,
                        // chime and the reason index, which is null off reason rows.
                        HoldState(phase = HoldPhase.PREPARING, zone = releaseZone) to
                            listOf(
                                HapticEffect(HapticKind.SEND),
                                SendChimeEffect,
                                ReasonSelectedEffect(reasonIndex),
                            )
                    }
                }
            }
            ResetRequest ->
                when (s.phase) {
                    HoldPhase.IDLE -> s to emptyList()
                    // A reset aborts an active or armed hold with a cancel; during REQUESTING it
                    // is ignored.
                    HoldPhase.HOLDING, HoldPhase.ARMED -> HoldState() to listOf(CancelEffect)
                    // A reset while preparing asks the owner to retry instead of cancelling.
                    HoldPhase.PREPARING -> HoldState() to listOf(RetryEffect)
                    HoldPhase.REQUESTING -> s to emptyList()
                }
            is PrepareRequest -> {
                // A send without a hold, accepted only from IDLE; it emits the same effects as a
                // completed release.
                if (s.phase != HoldPhase.IDLE) s to emptyList()
                else {
                    val idx = event.reasonIndex
                    // A null index maps to the button zone.
                    val zone = if (idx != null) ReasonTag(idx) else ButtonTag.instance
                    HoldState(phase = HoldPhase.PREPARING, zone = zone) to
                        listOf(HapticEffect(HapticKind.SEND), SendChimeEffect, ReasonSelectedEffect(idx))
                }
            }
            // Moves PREPARING to REQUESTING; ignored in any other phase.
            ContactRowLambda ->
                if (s.phase == HoldPhase.PREPARING) s.copy(phase = HoldPhase.REQUESTING) to emptyList()
                else s to emptyList()
            // Submit outcomes act only while isPreparing; success and failure reset without
            // effects.
            SubmitSuccess ->
                if (s.isPreparing) HoldState() to emptyList() else s to emptyList()
            // An idle outcome resets and plays the error haptic.
            SubmitIdle ->
                if (!s.isPreparing) s to emptyList()
                else HoldState() to listOf(HapticEffect(HapticKind.ERROR))
            SubmitFailed ->
                if (!s.isPreparing) s to emptyList()
                else HoldState() to emptyList()
        }
    }

}
