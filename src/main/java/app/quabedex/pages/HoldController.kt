/*
 * Turns pointer, tick and request events for a hold-to-send control into a new HoldState plus a
 * list of effects, then carries those effects out. dispatch is the single entry point: it computes
 * the transition, publishes holdState and progress, then plays haptics or the chime and calls the
 * owner's callbacks in effect order. HoldTicker sends periodic HoldTick events back through
 * dispatch, so timing and touch input share one path. Callbacks run after the new state is
 * published, so they read the post-transition state through getState.
 */
package app.quabedex.pages

import android.content.Context
import android.media.ToneGenerator
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import app.quabedex.services.Logger
import gesture.applyArming
import util.HapticPattern
import util.Haptics
import util.SendChime

/**
 * Drives one hold-to-send gesture. It runs each [HoldEvent] through the hold
 * state machine, publishes the resulting [HoldState] and fill progress, and
 * plays or forwards the effects that the transition produced.
 */
class HoldController(
    val context: Context,
    val clock: () -> Long,
) {
    /**
     * Current state of the machine; dispatch replaces it on every event, and a fresh HoldState()
     * is the idle reset used by every transition that ends a hold or send.
     */
    val holdState: MutableState<HoldState> = mutableStateOf(HoldState())

    /** True after a hold was let go before it was long enough; cleared when the next hold starts. */
    val tooShort: MutableState<Boolean> = mutableStateOf(false)

    /** 0–1 fill of the current hold; 1 once armed or sending. */
    val progress: MutableFloatState = mutableFloatStateOf(0f)

    /**
     * Hooks the owner sets; dispatch calls onHoldStart for HoldStarted and onCancel for
     * HoldCancelled while running effects.
     */
    var onHoldStart: () -> Unit = {}
    var onCancel: () -> Unit = {}
    /**
     * Receives the index of an IndexedTarget, or null when the send target is not indexed.
     */
    var onSend: (Int?) -> Unit = {}
    /**
     * Called for AbortSend, which only HoldCancel produces, and only while PREPARING.
     */
    var onAbort: () -> Unit = {}

    /** The hold session ended. */
    var onEnd: () -> Unit = {}

    /**
     * Given dispatch, the clock and a reader of holdState, so its HoldTick events pass through the
     * same state machine as touch input.
     */
    val ticker = HoldTicker(::dispatch, clock) { getState() }

    fun dispatch(event: HoldEvent) {
        // Captured before the transition so onEnd fires only on a change from holding to not
        // holding.
        val wasHolding = getState().isHolding
        val state = getState()
        val noEffects = emptyList<HoldEffect>()
        val transition: Pair<HoldState, List<HoldEffect>> = when (event) {
            is HoldDown -> {
                val target = event.target
                // Only an idle controller with a sendable target starts a hold; presses during
                // another hold or over an unsendable target leave the state unchanged.
                if (state.phase == HoldPhase.IDLE && target.isSendable) {
                    Pair(
                        HoldState(
                            phase = HoldPhase.HOLDING,
                            target = target,
                            pointerId = event.pointerId,
                            startedAt = event.time,
                        ),
                        listOf(
                            if (target is IndexedTarget) PlayTargetCue(target.index) else PlayFeedback(FeedbackKind.CONFIRM),
                            HoldStarted,
                        ),
                    )
                } else {
                    Pair(state, noEffects)
                }
            }

            is HoldMove -> {
                val pointerId = state.pointerId
                val target = event.target
                // Ignores other pointers and moves that stay on the same target, so feedback plays
                // only when the target changes.
                if (state.isHolding && pointerId != null && event.pointerId == pointerId && target != state.target) {
                    var moved = state.copy(target = target)
                    val kind: FeedbackKind
                    // Entering the cancel zone stamps cancelSince, which pause accounting on
                    // leaving or releasing uses.
                    if (target == CancelZone) {
                        moved = moved.copy(cancelSince = event.time)
                        kind = FeedbackKind.CANCEL_ARM
                    } else if (state.target == CancelZone) {
                        // Time spent over the cancel zone does not count towards the hold.
                        var paused = 0L
                        val since = state.cancelSince
                        if (since != null) {
                            // For example, entering at 1000 and leaving at 1800 adds 800 to
                            // pausedMs; a negative delta adds nothing.
                            val delta = event.time - since
                            if (delta >= 0L) {
                                paused = delta
                            }
                        }
                        moved = moved.copy(pausedMs = state.pausedMs + paused, cancelSince = null)
                        kind = FeedbackKind.CANCEL_DISARM
                    } else {
                        kind = FeedbackKind.SELECT
                    }
                    // Arming is checked again after the move, and its effects follow the move
                    // feedback.
                    val (armed, armEffects) = applyArming(moved, event.time)
                    Pair(
                        armed,
                        listOf(if (target is IndexedTarget) PlayTargetCue(target.index) else PlayFeedback(kind)) + armEffects,
                    )
                } else {
                    Pair(state, noEffects)
                }
            }

            is HoldTick -> {
                // Ticks only in HOLDING and away from the cancel zone, so an armed hold or one
                // paused in the cancel zone gets none.
                if (state.phase == HoldPhase.HOLDING && state.target != CancelZone) {
                    // One tick per 250 ms held, at most three.
                    var ticks = (state.remainingHoldMs(event.time) / 250L).toInt()
                    if (ticks > 3) {
                        ticks = 3
                    }
                    val tickEffects = ArrayList<HoldEffect>()
                    var ticked = state
                    // The stored count only rises, so each step plays once; indexed targets get no
                    // TICK haptic.
                    if (ticks > state.ticks) {
                        ticked = state.copy(ticks = ticks)
                        if (state.target !is IndexedTarget) {
                            tickEffects.add(PlayFeedback(FeedbackKind.TICK))
                        }
                    }
                    val (armed, armEffects) = applyArming(ticked, event.time)
                    Pair(armed, tickEffects + armEffects)
                } else {
                    Pair(state, noEffects)
                }
            }

            is HoldUp -> {
                val pointerId = state.pointerId
                if (state.isHolding && pointerId != null && event.pointerId == pointerId) {
                    val target = event.target
                    var released = state
                    // The lift point becomes the target, with the same cancel-zone pause
                    // accounting as a move, before the outcome is decided.
                    if (target != state.target) {
                        if (target == CancelZone) {
                            released = state.copy(target = target, cancelSince = event.time)
                        } else if (state.target == CancelZone) {
                            var paused = 0L
                            val since = state.cancelSince
                            if (since != null) {
                                val delta = event.time - since
                                if (delta >= 0L) {
                                    paused = delta
                                }
                            }
                            released = state.copy(target = target, pausedMs = state.pausedMs + paused, cancelSince = null)
                        } else {
                            released = state.copy(target = target)
                        }
                    }
                    // Checks run in order: an unarmed hold whose remainingHoldMs is under 1000 is
                    // too short, so 700 gives SOFT, HoldTooShort and HoldCancelled; otherwise an
                    // unsendable lift point cancels; otherwise the send starts in PREPARING.
                    if (released.phase != HoldPhase.ARMED && released.remainingHoldMs(event.time) < 1000L) {
                        Pair(HoldState(), listOf(PlayFeedback(FeedbackKind.SOFT), HoldTooShort, HoldCancelled))
                    } else if (!target.isSendable) {
                        Pair(HoldState(), listOf(PlayFeedback(FeedbackKind.SOFT), HoldCancelled))
                    } else {
                        val index = (target as? IndexedTarget)?.index
                        Pair(
                            HoldState(phase = HoldPhase.PREPARING, target = target),
                            listOf(PlayFeedback(FeedbackKind.SEND), PlaySendChime, SendRequested(index)),
                        )
                    }
                } else {
                    Pair(state, noEffects)
                }
            }

            HoldCancel -> when (state.phase) {
                HoldPhase.IDLE -> Pair(state, noEffects)
                // A hold in progress is dropped and PREPARING becomes AbortSend; REQUESTING is
                // kept, so a started request is not interrupted here.
                HoldPhase.HOLDING, HoldPhase.ARMED -> Pair(HoldState(), listOf(HoldCancelled))
                HoldPhase.PREPARING -> Pair(HoldState(), listOf(AbortSend))
                HoldPhase.REQUESTING -> Pair(state, noEffects)
            }

            is SendNow -> {
                // Starts a send directly without a hold, but only from IDLE; a null index maps to
                // DefaultTarget.
                if (state.phase != HoldPhase.IDLE) {
                    Pair(state, noEffects)
                } else {
                    val index = event.targetIndex
                    val target = if (index != null) IndexedTarget(index) else DefaultTarget
                    Pair(
                        HoldState(phase = HoldPhase.PREPARING, target = target),
                        listOf(PlayFeedback(FeedbackKind.SEND), PlaySendChime, SendRequested(index)),
                    )
                }
            }

            RequestStarted -> {
                if (state.phase == HoldPhase.PREPARING) {
                    Pair(state.copy(phase = HoldPhase.REQUESTING), noEffects)
                } else {
                    Pair(state, noEffects)
                }
            }

            RequestSucceeded -> {
                // Outcome events reset to idle only while sending; stray ones leave the state as
                // it is.
                if (state.isSending) Pair(HoldState(), noEffects) else Pair(state, noEffects)
            }

            RequestFailed -> {
                if (state.isSending) {
                    Pair(HoldState(), listOf(PlayFeedback(FeedbackKind.ERROR)))
                } else {
                    Pair(state, noEffects)
                }
            }

            RequestCancelled -> {
                if (state.isSending) Pair(HoldState(), noEffects) else Pair(state, noEffects)
            }
        }
        val next = transition.first
        val effects = transition.second
        holdState.value = next

        // Fill stays 0 unless the new state is holding; in HOLDING it is remainingHoldMs at the
        // current clock over 1000, clamped to 0–1, so 600 gives 0.6.
        var fill = 0f
        if (next.isHolding) {
            val now = clock()
            fill = when (next.phase) {
                HoldPhase.IDLE -> 0f
                HoldPhase.HOLDING -> (next.remainingHoldMs(now).toFloat() / 1000L).coerceIn(0f, 1f)
                HoldPhase.ARMED, HoldPhase.PREPARING, HoldPhase.REQUESTING -> 1f
            }
        }
        progress.floatValue = fill

        // Effects run only after holdState and progress are updated, in list order.
        for (effect in effects) {
            when (effect) {
                is PlayFeedback -> Haptics.play(
                    context,
                    when (effect.kind) {
                        FeedbackKind.CONFIRM -> HapticPattern.CONFIRM
                        FeedbackKind.TICK -> HapticPattern.TICK
                        FeedbackKind.SELECT -> HapticPattern.SELECT
                        FeedbackKind.CANCEL_ARM -> HapticPattern.CANCEL_ARM
                        FeedbackKind.CANCEL_DISARM -> HapticPattern.CANCEL_DISARM
                        FeedbackKind.ARMED -> HapticPattern.ARMED
                        FeedbackKind.SEND -> HapticPattern.SEND
                        FeedbackKind.SOFT -> HapticPattern.SOFT
                        FeedbackKind.ERROR -> HapticPattern.ERROR
                    },
                )

                is PlayTargetCue -> Haptics.playTarget(context, effect.index)

                // Failures creating or playing the tone are logged and do not stop the remaining
                // effects.
                PlaySendChime -> try {
                    val generator = ToneGenerator(5, 80)
                    // The 400 ms release delay is longer than the 200 ms duration passed here.
                    generator.startTone(25, 200)
                    // Free the generator once the tone is over.
                    SendChime.handler.postDelayed({ generator.release() }, 400L)
                } catch (e: Exception) {
                    Logger.error("Send chime playback failed", "SendChime", e)
                }

                HoldStarted -> {
                    tooShort.value = false
                    onHoldStart()
                }

                HoldCancelled -> onCancel()

                is SendRequested -> onSend(effect.targetIndex)

                AbortSend -> onAbort()

                HoldTooShort -> tooShort.value = true
            }
        }
        // Runs after all effects, whether the hold ended by cancel, a too-short release or a send.
        if (wasHolding && !next.isHolding) onEnd()
    }

    /**
     * Reads the published state; the ticker reads it through this as well.
     */
    fun getState(): HoldState {
        return holdState.value
    }
}
