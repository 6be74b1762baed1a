/*
 * CallDraftSender.send starts a call-type page for the current AlertModeTarget through
 * PagesViewModel.startSend, and hands it a CallOutcomeHandler that is later invoked with the
 * outcome. The handler tells the HoldController which event happened and rewrites the composer's
 * page state. On success it may also record the draft in history through AlertSendReducer. The
 * Ref.LongRef created in send is shared by the CallbackGroup and the handler, and the handler
 * reads its element as the start time when it builds the success state.
 */
package app.quabedex.ui2

import app.quabedex.models.PageDelivery
import app.quabedex.contacts.SentResult
import app.quabedex.contacts.SessionStore
import app.quabedex.contacts.AlertModeTarget
import app.quabedex.contacts.CancelSendTarget
import app.quabedex.contacts.Offer
import app.quabedex.contacts.PagesViewModel
import app.quabedex.contacts.SendCancelled
import app.quabedex.contacts.SendFailed
import app.quabedex.actions.CallbackGroup
import app.quabedex.ui.CallbackAction
import app.quabedex.ui.HoldController
import app.quabedex.ui.RosterScope
import app.quabedex.ui.SendCancelledEvent
import app.quabedex.ui.SendFailedEvent
import app.quabedex.ui.SendSucceededEvent
import app.quabedex.ui.SessionCallback
import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref

class CallOutcomeHandler(
    private val holder: HoldController,
    private val callStartedAt: Ref.LongRef,
    private val sessionRepo: PagesViewModel,
    private val sessionId: Long,
    private val historyAppender: AlertSendReducer,
    private val clock: RosterScope,
    private val draftText: MutableState<String?>,
    private val state: MutableState<ComposerMessage2>
) : (SessionStore) -> Unit {
    override fun invoke(outcome: SessionStore) {
        // Computed up front so that the history step at the end runs only for a successful send.
        val isSent = outcome is SentResult
        // The when has no else branch, so SentResult, SendFailed and SendCancelled are every kind
        // of outcome this handler accepts.
        val event = when (outcome) {
            is SentResult -> SendSucceededEvent
            SendFailed -> SendFailedEvent
            SendCancelled -> SendCancelledEvent
        }
        this.holder.onEvent(event)
        val pageState = this.state
        // On success the current time is turned into whole seconds by integer division, so 12_345
        // ms gives 12, and it is stored with the start time from the shared ref and the sent page
        // id.
        val value = when (outcome) {
            is SentResult -> SettingsLambda(
                (System.currentTimeMillis() / 1000),
                this.callStartedAt.element,
                outcome.pageId
            )
            SendFailed -> PageFailed
            // a cancelled send keeps the current page state
            SendCancelled -> pageState.value
        }
        // Written in every case; for a cancel it writes back the value that was already there.
        pageState.value = value
        val text = this.draftText.value
        if (isSent && text != null) {
            // A null pages value skips history, and the session id check keeps an entry from being
            // recorded while the repository shows a different session.
            val target = (this.sessionRepo.pages.value as AlertModeTarget?)
            if (target != null) {
                val currentSessionId = target.sessionId
                if (currentSessionId == this.sessionId) {
                    // The history entry pairs the draft text, the sent page id and this session id
                    // with the clock's current value converted to Long.
                    val offer = Offer(
                        CancelSendTarget(text, (outcome as SentResult).pageId, this.sessionId),
                        ((this.clock.scope.invoke() as Number).toLong())
                    )
                    this.historyAppender.onEvent(offer)
                }
            }
        }
    }
}

class CallDraftSender(
    private val holder: HoldController,
    private val targetState: MutableState<*>,
    private val sessionRepo: PagesViewModel,
    private val historyAppender: AlertSendReducer,
    private val clock: RosterScope,
    private val draftText: MutableState<String?>,
    private val state: MutableState<ComposerMessage2>,
    private val sessionId: Long
) {
    fun send(message: String) {
        val startedAt = Ref.LongRef()
        // Precondition: targetState must hold an AlertModeTarget, or the cast throws before
        // anything is sent.
        val current = (this.targetState.value as AlertModeTarget)
        val target = current.target
        val delivery = PageDelivery.CALL
        val alertMode = current.includeLocation
        val holdAction = CallbackAction(this.holder, 2)
        val startedAtCallback = CallbackGroup(23, startedAt)
        val sessionCheck = SessionCallback(this.sessionRepo, this.sessionId, 1)
        // A new handler and a new ref are made for each send, so each call's outcome sees its own
        // start time.
        val outcomeHandler = CallOutcomeHandler(
            this.holder,
            startedAt,
            this.sessionRepo,
            this.sessionId,
            this.historyAppender,
            this.clock,
            this.draftText,
            this.state
        )
        val notStarted = !this.sessionRepo.startSend(
            target,
            "",
            message,
            delivery,
            alertMode,
            holdAction,
            startedAtCallback,
            sessionCheck,
            outcomeHandler
        )
        // A false return from startSend is reported at once as a failure; the page state and the
        // draft stay as they were.
        if (notStarted) {
            this.holder.onEvent(SendFailedEvent)
        }
    }
}
