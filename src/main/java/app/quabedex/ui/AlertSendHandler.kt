/*
 * Runs a press-and-hold state machine for sending an alert. Each event passed to reduce goes to
 * transition, which returns a new TargetState and a list of effects. reduce stores the state in
 * Compose state, then turns each effect into a haptic or a send request. Offers expire, and holds
 * complete, only when a TickEvent or ReleaseEvent arrives, so timing advances only as fast as
 * those events come in. A SubmitAction is sent only if the account and alert session still match
 * the target; otherwise a nested reduce with FinishedEvent resets the state.
 */
package app.quabedex.ui

import android.content.Context
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import app.alerts.CloseUtil
import app.common.StringResources
import app.exit.DispatchLambda
import app.feedback.HapticEvent
import app.feedback.Haptics
import app.quabedex.callbacks.AccountIdSupplier
import app.quabedex.contacts.AccessibilityConfirm
import app.quabedex.contacts.CancelTimer
import app.quabedex.contacts.ConfirmHaptic
import app.quabedex.contacts.Effect
import app.quabedex.contacts.FinishedEvent
import app.quabedex.contacts.Holding
import app.quabedex.contacts.IdleState
import app.quabedex.contacts.InterruptEvent
import app.quabedex.contacts.Offer
import app.quabedex.contacts.Offered
import app.quabedex.contacts.PressEvent
import app.quabedex.contacts.ReleaseEvent
import app.quabedex.contacts.StartTimer
import app.quabedex.contacts.SubmitAction
import app.quabedex.contacts.Submitting
import app.quabedex.contacts.TargetState
import app.quabedex.contacts.TickEvent
import app.quabedex.services.Logger
import R.j_2

class AlertSendHandler(
    private val context: Context,
    private val sender: SessionRequestFunction,
    private val accountIdSupplier: AccountIdSupplier,
    private val sessionIdSupplier: ViewModelAction,
    private val notifier: j_2,
    private val clock: () -> Long,
) {
    /**
     * Backed by mutableStateOf, so composables that read getState recompose when reduce replaces
     * it.
     */
    private val stateHolder = mutableStateOf<TargetState>(IdleState)
    /**
     * Records the latest nowMs from a TickEvent or Offer; transition takes its times from the
     * events themselves.
     */
    private val lastTimestamp = mutableLongStateOf(0L)

    fun reduce(event: StringResources) {
        if (event is TickEvent) {
            lastTimestamp.longValue = event.nowMs
        }
        if (event is Offer) {
            lastTimestamp.longValue = event.nowMs
        }
        val (newState, effects) = transition(event, getState())
        // The state is written before effects run, so the nested reduce in the SubmitAction branch
        // acts on the state just produced.
        stateHolder.value = newState
        for (effect in effects) {
            // Both timer effects only play a soft haptic here; this method schedules no timer
            // itself.
            if (effect == StartTimer || effect == CancelTimer) {
                Haptics.playHaptic(context, HapticEvent.SOFT)
            } else {
                if (effect == ConfirmHaptic) {
                    Haptics.playHaptic(context, HapticEvent.CONFIRM)
                    continue
                } else if (effect is SubmitAction) {
                    val submitting = effect.target
                    val currentAccountId = accountIdSupplier()
                    val currentSessionId = sessionIdSupplier()
                    // The target carries the account and session captured when it was built; if
                    // either has changed since, or the session is now null, the send is dropped.
                    if (currentAccountId != submitting.accountId || currentSessionId == null || currentSessionId != submitting.sessionId) {
                        Logger.warning("Send cancellation abandoned: account or alert session changed", "AlertCancelSend")
                        // Re-enters reduce so that transition can return a Submitting state for
                        // this pageId to IdleState.
                        reduce(FinishedEvent(submitting.pageId))
                    } else {
                        sender(submitting.pageId, DispatchLambda(this, submitting, 1))
                    }
                } else {
                    // Any effect type not handled above fails loudly instead of being ignored.
                    throw NoWhenBranchMatchedException()
                }
            }
        }
    }

    fun getState(): TargetState {
        return stateHolder.value
    }

    // An offer stays open for 3 seconds; a hold submits once it has lasted 2 seconds.
    private fun transition(event: StringResources, state: TargetState): Pair<TargetState, List<Effect>> {
        if (event is Offer) {
            return if (state is Holding) {
                // An offer arriving mid-hold does not break the hold; it is kept as the queued
                // offer and passed to CloseUtil.resolve when the hold completes.
                Pair(Holding(state.target, state.offeredAtMs, state.downAtMs, Offered(event.target, event.nowMs)), emptyList())
            } else {
                Pair(Offered(event.target, event.nowMs), emptyList())
            }
        } else if (event is AccessibilityConfirm) {
            // For example, offered at 10000 ms, a confirm at 12999 resolves at once with no queued
            // offer, while one at 13000 leaves the state unchanged.
            return if (state is Offered && event.timestampMs - state.offeredAtMs < 3000) {
                CloseUtil.resolve(state.target, null)
            } else {
                Pair(state, emptyList())
            }
        } else if (event is PressEvent) {
            // A press inside the window starts a hold timed from event.nowMs; a press on an
            // expired offer drops straight to IdleState.
            return if (state is Offered && event.nowMs - state.offeredAtMs < 3000) {
                Pair(Holding(state.target, state.offeredAtMs, event.nowMs, null), listOf(StartTimer))
            } else if (state is Offered) {
                Pair(IdleState, emptyList())
            } else {
                Pair(state, emptyList())
            }
        } else if (event is TickEvent) {
            val timestampMs = event.nowMs
            return if (state is Offered) {
                // An offer made at 10000 ms is still shown at a tick at 12999 ms and cleared at
                // 13000 ms.
                if (timestampMs - state.offeredAtMs >= 3000) Pair(IdleState, emptyList()) else Pair(state, emptyList())
            } else if (state is Holding) {
                // A hold begun at 5000 ms resolves on the first tick at or after 7000 ms, together
                // with any queued offer.
                if (timestampMs - state.downAtMs >= 2000) CloseUtil.resolve(state.target, state.queued) else Pair(state, emptyList())
            } else {
                Pair(state, emptyList())
            }
        } else if (event is ReleaseEvent) {
            return if (state is Holding) {
                if (event.nowMs - state.downAtMs >= 2000) {
                    CloseUtil.resolve(state.target, state.queued)
                } else {
                    // An early release emits CancelTimer, which plays the soft haptic; an
                    // interrupt below releases the hold without emitting it.
                    Pair(CloseUtil.releaseHolding(state, event.nowMs), listOf(CancelTimer))
                }
            } else {
                Pair(state, emptyList())
            }
        } else if (event is InterruptEvent) {
            return if (state is Holding) {
                Pair(CloseUtil.releaseHolding(state, event.nowMs), emptyList())
            } else {
                Pair(state, emptyList())
            }
        } else if (event is FinishedEvent) {
            // The pageId must match, so a completion for an older submission cannot reset a newer
            // one.
            return if (state is Submitting && state.target.pageId == event.pageId) {
                Pair(IdleState, emptyList())
            } else {
                Pair(state, emptyList())
            }
        } else {
            // Event types other than those handled above throw.
            throw NoWhenBranchMatchedException()
        }
    }
}
