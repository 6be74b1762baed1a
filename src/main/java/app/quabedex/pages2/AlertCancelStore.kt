/*
 * Runs a press-and-hold alert cancellation as a state machine kept in Compose state. dispatch
 * reads the current AlertState once, picks the next state and its effects, stores that state, and
 * then plays feedback or performs submits in list order. A submit goes ahead only while the
 * account and session still match the target.
 */
package app.quabedex.pages2

import R.j_2
import app.quabedex.pages.PageCallbacks
import android.content.Context
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import app.quabedex.services.Logger
import app.feedback.AccessibilityConfirm
import app.feedback.AlertEffect
import app.feedback.AlertEvent
import app.feedback.AlertState
import app.feedback.ConfirmFeedback
import app.feedback.Holding
import app.feedback.Idle
import app.feedback.Interrupt
import app.feedback.Offer
import app.feedback.Offered
import app.feedback.PageFinished
import app.feedback.Press
import app.feedback.Release
import app.feedback.ReleaseFeedback
import app.feedback.SoftFeedback
import app.feedback.Submit
import app.feedback.Submitting
import app.feedback.Tick
import app.api.errors.FeedbackType
import app.api.errors.playFeedback

class AlertCancelStore(
    private val context: Context,
    private val currentState: (Int, PageCallbacks) -> Unit,
    private val accountIdProvider: () -> String,
    private val sessionIdProvider: () -> Long?,
    private val feedback: j_2,
    private val clock: () -> Long
) {
    /**
     * Starts Idle, and readers of this Compose state recompose whenever dispatch writes a new
     * value.
     */
    private val stateHolder: MutableState<AlertState> = mutableStateOf(Idle)
    private val lastEventTime: MutableLongState = mutableLongStateOf(0L)

    fun dispatch(event: AlertEvent) {
        // Only Tick and Offer move lastEventTime, and both do so before the transition is
        // computed.
        if (event is Tick) {
            lastEventTime.longValue = event.nowMs
        }
        if (event is Offer) {
            lastEventTime.longValue = event.offeredAtMs
        }
        val state = snapshotState()
        val noEffects = emptyList<AlertEffect>()
        // Next state together with the effects the transition asks for.
        val transition: Pair<AlertState, List<AlertEffect>> = when (event) {
            is Offer -> if (state is Holding) {
                // An Offer during a hold leaves the hold alone: its target and times stay, and the
                // new offer is kept as the queued value passed to the eventual submit.
                Holding(
                    state.target,
                    state.offeredAtMs,
                    state.downAtMs,
                    Offered(event.target, event.offeredAtMs)
                ) to noEffects
            } else {
                Offered(event.target, event.offeredAtMs) to noEffects
            }
            is AccessibilityConfirm -> if (state is Offered && event.nowMs - state.offeredAtMs < 3_000L) {
                submitHeld(state.target, null)
            } else {
                state to noEffects
            }
            is Press -> if (state is Offered) {
                if (event.nowMs - state.offeredAtMs < 3_000L) {
                    Holding(state.target, state.offeredAtMs, event.nowMs, null) to listOf(SoftFeedback)
                } else {
                    // A press that arrives 3000 ms or more after the offer drops the alert instead
                    // of starting a hold.
                    Idle to noEffects
                }
            } else {
                state to noEffects
            }
            is Tick -> when (state) {
                is Offered -> if (event.nowMs - state.offeredAtMs >= 3_000L) Idle to noEffects else state to noEffects
                is Holding -> if (event.nowMs - state.downAtMs >= 2_000L) {
                    submitHeld(state.target, state.queued)
                } else {
                    state to noEffects
                }
                else -> state to noEffects
            }
            is Release -> if (state is Holding) {
                // Release uses the same 2000 ms test, so a long hold still submits when no Tick
                // arrived in time.
                if (event.nowMs - state.downAtMs >= 2_000L) {
                    submitHeld(state.target, state.queued)
                } else {
                    holdingReleased(state, event.nowMs) to listOf(ReleaseFeedback)
                }
            } else {
                state to noEffects
            }
            is Interrupt -> if (state is Holding) {
                // Interrupt ends any hold through holdingReleased, whatever its length, and plays
                // no feedback.
                holdingReleased(state, event.nowMs) to noEffects
            } else {
                state to noEffects
            }
            is PageFinished -> if (state is Submitting && state.target.id == event.pageId) {
                Idle to noEffects
            } else {
                state to noEffects
            }
        }
        val (next, effects) = transition
        // The state is stored before effects run, so the nested dispatch from a rejected Submit
        // sees the new state.
        stateHolder.value = next
        for (effect in effects) {
            when (effect) {
                SoftFeedback, ReleaseFeedback -> playFeedback(context, FeedbackType.SOFT)
                ConfirmFeedback -> playFeedback(context, FeedbackType.CONFIRM)
                is Submit -> {
                    val target = effect.target
                    val currentAccount = accountIdProvider()
                    val currentSession = sessionIdProvider()
                    // A null current session always rejects the submit.
                    val ownedAlert = currentAccount == target.accountId &&
                        currentSession != null && currentSession == target.sessionId
                    val id = target.id
                    if (ownedAlert) {
                        currentState(id, PageCallbacks(this, target, 5))
                    } else {
                        Logger.warning("Send cancellation abandoned: account or alert session changed", "AlertCancelSend")
                        // This recursive dispatch returns a matching Submitting state to Idle
                        // through the PageFinished branch.
                        dispatch(PageFinished(id))
                    }
                }
            }
        }
    }

    fun snapshotState(): AlertState {
        return stateHolder.value
    }
}
