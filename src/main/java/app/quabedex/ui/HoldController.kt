/*
 * Runs a press-and-hold send gesture as a state machine, turning each HoldEvent into a new
 * HoldState and a list of effects. PressGestureTracker feeds pointer events into dispatch, and the
 * host calls dispatch directly for SendNow and for the request outcomes RequestStarted, Sent,
 * Failed and Aborted. Each dispatch does three things in order: it replaces state, recomputes the
 * progress fraction from the clock, and plays the effects as haptics, a chime, panel visibility
 * changes or host callbacks. onReset fires after those effects whenever a dispatch takes the state
 * from active to inactive.
 */
package app.quabedex.ui

import android.content.Context
import android.media.AudioManager
import android.media.ToneGenerator
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.quabedex.services.Logger
import app.error.FeedbackType
import app.error.HapticsManager
import app.quabedex.util.SendChime

/** Controls the hold sequence lifecycle. */
class HoldController(
    private val context: Context,
    private val clock: () -> Long
) {
    /**
     * Only dispatch assigns this, so every change goes through the event rules below.
     */
    var state by mutableStateOf(HoldState())
        private set

    /**
     * Set to true by ShowEffect and to false by DismissEffect.
     */
    val showPanel = mutableStateOf(false)
    /**
     * Rewritten at the end of every dispatch, including dispatches that leave the state unchanged.
     */
    val progress = mutableFloatStateOf(0f)

    /**
     * These host hooks default to no-ops and run only while effects are played, after state and
     * progress have already been updated.
     */
    var onDismiss: () -> Unit = {}
    var onCancel: () -> Unit = {}
    var onSelect: ((Int?) -> Unit) = {}
    var onArm: () -> Unit = {}
    var onReset: () -> Unit = {}

    /**
     * The editMode lambda reads state on each call, so the tracker always sees the current phase
     * rather than the phase at construction time.
     */
    val gesture = PressGestureTracker(
        onEvent = ::dispatch,
        clock = clock,
        editMode = { state.isActive }
    )

    fun dispatch(event: HoldEvent) {
        // Captured before the update so the last line can detect the active-to-inactive edge and
        // call onReset only once per session.
        val wasActive = state.isActive
        val prev = state
        // Events that do not apply to the current phase return prev with no effects, so stray or
        // repeated events leave the state alone.
        val result: Pair<HoldState, List<HoldEffect>> = when (event) {
            is HoldEvent.Down -> {
                val zone = event.zone
                // A hold starts only from IDLE on an actionable zone, so a second pointer going
                // down mid-hold is ignored.
                if (prev.phase == HoldPhase.IDLE && zone.isActionable) {
                    HoldState(
                        phase = HoldPhase.HOLDING,
                        zone = zone,
                        pointerId = event.pointerId,
                        startMs = event.timeMs
                    ) to listOf(
                        if (zone is ReasonZone) ReasonHaptic(zone.index) else HapticEffect(HapticKind.CONFIRM),
                        DismissEffect
                    )
                } else {
                    prev to emptyList()
                }
            }

            is HoldEvent.Move -> {
                val pointerId = prev.pointerId
                val zone = event.zone
                // Only the pointer that started the hold counts, and only a real zone change does;
                // repeated moves within the same zone produce nothing.
                if (prev.isActive && pointerId != null && event.pointerId == pointerId && zone != prev.zone) {
                    var moved = prev.copy(zone = zone)
                    val kind: HapticKind
                    if (zone == CancelZone) {
                        moved = moved.copy(cancelStartMs = event.timeMs)
                        kind = HapticKind.CANCEL_ARM
                    } else if (prev.zone == CancelZone) {
                        // Time spent over the cancel zone is excluded from the hold time
                        val cancelStart = prev.cancelStartMs
                        var spent = 0L
                        if (cancelStart != null) {
                            val elapsed = event.timeMs - cancelStart
                            if (elapsed >= 0L) spent = elapsed
                        }
                        moved = moved.copy(cancelledMs = prev.cancelledMs + spent, cancelStartMs = null)
                        kind = HapticKind.CANCEL_DISARM
                    } else {
                        kind = HapticKind.SELECT
                    }
                    // Arming is re-evaluated on the moved state, and any arming effects are played
                    // after the zone haptic.
                    val (armed, armEffects) = advanceArming(moved, event.timeMs)
                    armed to listOf(
                        if (zone is ReasonZone) ReasonHaptic(zone.index) else HapticEffect(kind)
                    ) + armEffects
                } else {
                    prev to emptyList()
                }
            }

            is HoldEvent.Tick -> {
                // Ticks pause while the pointer is over the cancel zone.
                if (prev.phase == HoldPhase.HOLDING && prev.zone != CancelZone) {
                    // Quarter-second steps capped at 3; for example, 620 ms of progress gives 2.
                    var ticks = (prev.holdProgressMs(event.timeMs) / 250L).toInt()
                    if (ticks > 3) ticks = 3
                    var ticked = prev
                    val tickEffects = ArrayList<HoldEffect>()
                    // Only an increase emits a haptic, and a jump from 0 to 2 still plays just one
                    // TICK.
                    if (ticks > prev.ticks) {
                        ticked = prev.copy(ticks = ticks)
                        if (prev.zone !is ReasonZone) tickEffects.add(HapticEffect(HapticKind.TICK))
                    }
                    val (armed, armEffects) = advanceArming(ticked, event.timeMs)
                    armed to tickEffects + armEffects
                } else {
                    prev to emptyList()
                }
            }

            is HoldEvent.Up -> {
                val pointerId = prev.pointerId
                if (prev.isActive && pointerId != null && event.pointerId == pointerId) {
                    val zone = event.zone
                    var released = prev
                    // Cancel-zone time is settled here, before the progress check, so the release
                    // moment is counted the same way as a Move would count it.
                    if (zone != prev.zone) {
                        released = if (zone == CancelZone) {
                            prev.copy(zone = zone, cancelStartMs = event.timeMs)
                        } else if (prev.zone == CancelZone) {
                            val cancelStart = prev.cancelStartMs
                            var spent = 0L
                            if (cancelStart != null) {
                                val elapsed = event.timeMs - cancelStart
                                if (elapsed >= 0L) spent = elapsed
                            }
                            prev.copy(zone = zone, cancelledMs = prev.cancelledMs + spent, cancelStartMs = null)
                        } else {
                            prev.copy(zone = zone)
                        }
                    }
                    // An ARMED hold skips the 1000 ms minimum; otherwise a release at 800 ms
                    // resets the hold and reopens the panel through ShowEffect.
                    if (released.phase != HoldPhase.ARMED && released.holdProgressMs(event.timeMs) < 1000L) {
                        HoldState() to listOf(HapticEffect(HapticKind.SOFT), ShowEffect, CancelEffect)
                    } else if (!zone.isActionable) {
                        HoldState() to listOf(HapticEffect(HapticKind.SOFT), CancelEffect)
                    } else {
                        // Null for the plain send zone, so onSelect receives null in that case.
                        val reasonIndex = (zone as? ReasonZone)?.index
                        HoldState(phase = HoldPhase.PREPARING, zone = zone) to listOf(
                            HapticEffect(HapticKind.SEND),
                            ChimeEffect,
                            SelectEffect(reasonIndex)
                        )
                    }
                } else {
                    prev to emptyList()
                }
            }

            HoldEvent.Cancel -> when (prev.phase) {
                HoldPhase.IDLE -> prev to emptyList()
                // PREPARING maps to ArmEffect, which calls onArm, while REQUESTING ignores Cancel.
                HoldPhase.HOLDING, HoldPhase.ARMED -> HoldState() to listOf(CancelEffect)
                HoldPhase.PREPARING -> HoldState() to listOf(ArmEffect)
                HoldPhase.REQUESTING -> prev to emptyList()
            }

            is HoldEvent.SendNow -> {
                if (prev.phase != HoldPhase.IDLE) {
                    prev to emptyList()
                } else {
                    val reason = event.reasonIndex
                    // A null reason index means the plain SendZone.
                    val zone = if (reason != null) ReasonZone(reason) else SendZone
                    HoldState(phase = HoldPhase.PREPARING, zone = zone) to listOf(
                        HapticEffect(HapticKind.SEND),
                        ChimeEffect,
                        SelectEffect(reason)
                    )
                }
            }

            HoldEvent.RequestStarted -> {
                if (prev.phase == HoldPhase.PREPARING) {
                    prev.copy(phase = HoldPhase.REQUESTING) to emptyList()
                } else {
                    prev to emptyList()
                }
            }

            HoldEvent.Sent -> {
                // Sent and Aborted reset silently when isSending holds, while Failed also plays
                // the ERROR haptic.
                if (prev.isSending) HoldState() to emptyList() else prev to emptyList()
            }

            HoldEvent.Failed -> {
                if (prev.isSending) {
                    HoldState() to listOf(HapticEffect(HapticKind.ERROR))
                } else {
                    prev to emptyList()
                }
            }

            HoldEvent.Aborted -> {
                if (prev.isSending) HoldState() to emptyList() else prev to emptyList()
            }
        }
        val (s, fx) = result
        state = s

        var fraction = 0f
        if (s.isActive) {
            // The clock is read here rather than using the event time; at 600 ms of hold progress
            // the fraction is 0.6.
            val now = clock()
            fraction = when (s.phase) {
                HoldPhase.IDLE -> 0f
                HoldPhase.HOLDING -> (s.holdProgressMs(now).toFloat() / 1000L).coerceIn(0f, 1f)
                HoldPhase.ARMED, HoldPhase.PREPARING, HoldPhase.REQUESTING -> 1f
            }
        }
        progress.value = fraction

        // State callbacks for effects
        for (effect in fx) {
            // HapticKind values map one-to-one onto FeedbackType.
            when (effect) {
                is HapticEffect -> HapticsManager.play(
                    context,
                    when (effect.kind) {
                        HapticKind.CONFIRM -> FeedbackType.CONFIRM
                        HapticKind.TICK -> FeedbackType.TICK
                        HapticKind.SELECT -> FeedbackType.SELECT
                        HapticKind.CANCEL_ARM -> FeedbackType.CANCEL_ARM
                        HapticKind.CANCEL_DISARM -> FeedbackType.CANCEL_DISARM
                        HapticKind.ARMED -> FeedbackType.ARMED
                        HapticKind.SEND -> FeedbackType.SEND
                        HapticKind.SOFT -> FeedbackType.SOFT
                        HapticKind.ERROR -> FeedbackType.ERROR
                    }
                )
                is ReasonHaptic -> HapticsManager.playReason(context, effect.index)
                ChimeEffect -> try {
                    // An 80-volume tone on the notification stream plays for 200 ms, and the
                    // generator is released 400 ms later on SendChime.handler. Any exception is
                    // logged and swallowed so the remaining effects still run.
                    val tone = ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80)
                    tone.startTone(ToneGenerator.TONE_PROP_ACK, 200)
                    SendChime.handler.postDelayed({ tone.release() }, 400L)
                } catch (e: Exception) { Logger.error("Send chime playback failed", "SendChime", e) }
                ArmEffect -> onArm()
                ShowEffect -> showPanel.value = true
                // Hiding the panel and notifying the host happen together on every new hold.
                DismissEffect -> { showPanel.value = false; onDismiss() }
                CancelEffect -> onCancel()
                is SelectEffect -> onSelect(effect.index)
            }
        }
        if (wasActive && !s.isActive) onReset()
    }
}
