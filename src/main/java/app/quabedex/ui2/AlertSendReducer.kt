/*
 * Drives a press-and-hold confirmation for sending an alert. onEvent takes timed input events,
 * picks the next TargetState from the current one, stores it in stateHolder, and then carries out
 * the effects that go with it. An offer opens a 3000 ms window in which a press starts a hold. A
 * hold confirms once 2000 ms have passed, on either a tick or a release, while an earlier release
 * or an interrupt hands the state to ContactIcons.release. A submit effect is scheduled only when
 * the account and session still match the target; otherwise the reducer feeds itself a Finished
 * event for that page.
 */
package app.quabedex.ui2

import android.content.Context
import app.core.IllegalTrustStateException
import app.error.FeedbackType
import app.error.HapticsManager
import app.layout.AccountProvider
import app.runtime.ComposeHelpers
import app.runtime.LongState
import app.quabedex.contacts.AccessibilityConfirmEvent
import app.quabedex.contacts.ContactIcons
import app.quabedex.contacts.ConfirmEffect
import app.quabedex.contacts.EventBase
import app.quabedex.contacts.Finished
import app.quabedex.contacts.Holding
import app.quabedex.contacts.IdleTarget
import app.quabedex.contacts.InterruptEvent
import app.quabedex.contacts.Offer
import app.quabedex.contacts.Offered
import app.quabedex.contacts.PressEvent
import app.quabedex.contacts.ReleaseEvent
import app.quabedex.contacts.SilentEffect
import app.quabedex.contacts.SoftEffect
import app.quabedex.contacts.Submitting
import app.quabedex.contacts.SubmitEvent
import app.quabedex.contacts.TargetEffect
import app.quabedex.contacts.TargetState
import app.quabedex.contacts.TickEvent
import app.quabedex.models.SettingsStore
import app.quabedex.services.Logger
import app.quabedex.ui.LambdaDispatcher

/**
 * accountProvider and sessionIdProvider are called as functions at submit time, so their current
 * values, not those at construction, are compared with the target.
 */
class AlertSendReducer(val context: Context, val scheduler: GroupUpdate, val accountProvider: AccountProvider, val sessionIdProvider: ParagraphHolder, val preferences: SettingsStore, val clock: Function0<Long>) {
    val stateHolder = ComposeHelpers.mutableStateOf<TargetState>(IdleTarget)
    /**
     * Written only for TickEvent and Offer; every other event leaves it unchanged.
     */
    val lastEventTime = LongState(0L)

    fun onEvent(event: EventBase) {
        if (event is TickEvent) {
            lastEventTime.value = event.nowMs
        }
        if (event is Offer) {
            lastEventTime.value = event.nowMs
        }
        // State is read once here, and each branch returns a Pair of next state and effects; any
        // event type outside the listed ones throws IllegalTrustStateException.
        val state = currentState()
        val noEffects = emptyList<TargetEffect>()
        val transition = when {
            event is Offer -> {
                // A new offer during a hold is queued on the Holding state and the hold goes on;
                // in any other state the offer replaces the state.
                if (state is Holding) Pair(state.copy(queued = Offered(event.target, event.nowMs)), noEffects)
                else Pair(Offered(event.target, event.nowMs), noEffects)
            }
            event is AccessibilityConfirmEvent -> {
                when (state) {
                    is Offered -> {
                        // Example: offered at 10000, a confirm at 12999 gives 2999 < 3000 and
                        // confirms, while at 13000 the Offered state is kept unchanged.
                        if (event.nowMs - state.offeredAtMs < 3000L) {
                            ContactIcons.confirm(state.target, null)
                        } else Pair(state, noEffects)
                    }
                    else -> Pair(state, noEffects)
                }
            }
            event is PressEvent -> {
                when (state) {
                    is Offered -> {
                        // A press within the window starts a hold with downAtMs set to the press
                        // time. Offered at 10000 and pressed at 12500 gives Holding, but a press
                        // at 13000 drops to IdleTarget.
                        if (event.nowMs - state.offeredAtMs < 3000L) {
                            Pair(Holding(state.target, state.offeredAtMs, event.nowMs, null), listOf(SilentEffect))
                        } else Pair(IdleTarget, noEffects)
                    }
                    else -> Pair(state, noEffects)
                }
            }
            event is TickEvent -> {
                when (state) {
                    is Offered -> {
                        if (event.nowMs - state.offeredAtMs >= 3000L) Pair(IdleTarget, noEffects)
                        else Pair(state, noEffects)
                    }
                    is Holding -> {
                        // Continuing the example, a tick at 14500 is 2000 ms after the press, so
                        // it confirms, passing along any queued offer.
                        if (event.nowMs - state.downAtMs >= 2000L) ContactIcons.confirm(state.target, state.queued)
                        else Pair(state, noEffects)
                    }
                    else -> Pair(state, noEffects)
                }
            }
            event is ReleaseEvent -> {
                when (state) {
                    is Holding -> {
                        // A release at or after 2000 ms confirms just as a tick would; a release
                        // at 13000 after a press at 12500 is only 500 ms, so it goes to
                        // ContactIcons.release with a soft haptic.
                        if (event.nowMs - state.downAtMs >= 2000L) ContactIcons.confirm(state.target, state.queued)
                        else Pair(ContactIcons.release(state, event.nowMs), listOf(SoftEffect))
                    }
                    else -> Pair(state, noEffects)
                }
            }
            // An interrupt ends a hold like an early release, but with no haptic effect.
            event is InterruptEvent -> {
                when (state) {
                    is Holding -> Pair(ContactIcons.release(state, event.nowMs), noEffects)
                    else -> Pair(state, noEffects)
                }
            }
            event is Finished -> {
                // Only a Submitting state for the same pageId is cleared, so a Finished event for
                // another page leaves the current state alone.
                if (state is Submitting && state.target.pageId == event.pageId) {
                    Pair(IdleTarget, noEffects)
                } else Pair(state, noEffects)
            }
            else -> throw IllegalTrustStateException(0)
        }
        val nextState = transition.first
        val effects = transition.second
        // The state is stored before effects run, so the nested onEvent call below sees nextState.
        stateHolder.value = nextState
        for (effect in effects) {
            val silent = effect == SilentEffect
            val ctx = context
            if (silent || effect == SoftEffect) {
                HapticsManager.play(ctx, FeedbackType.SOFT)
            } else if (effect == ConfirmEffect) {
                HapticsManager.play(ctx, FeedbackType.CONFIRM)
            } else if (effect is SubmitEvent) {
                val target = effect.target
                // The casts assume the providers return a String and a nullable Long; any other
                // type throws ClassCastException.
                val account = accountProvider() as String
                val sessionId = sessionIdProvider() as Long?
                val sameAccount = account == target.accountId
                val pageId = target.pageId
                // A null session id never matches, so the send is also dropped when no session is
                // present.
                if (sameAccount && sessionId != null && sessionId == target.toSessionId) {
                    // scheduler receives the pageId and a dispatcher built from this reducer and
                    // the target.
                    scheduler(pageId, LambdaDispatcher(this, target, 2))
                } else {
                    Logger.warning("Send cancellation abandoned: account or alert session changed", "AlertCancelSend")
                    this.onEvent(Finished(pageId))
                }
            } else {
                throw IllegalTrustStateException(0)
            }
        }
    }

    /**
     * Reads stateHolder afresh on each call, so it reflects any write made by a nested onEvent.
     */
    fun currentState(): TargetState {
        return stateHolder.value
    }
}
