/*
 * ReplySender starts a call-delivered page through PagesViewModel.sendPage and builds a fresh
 * ReplySubmitHandler for each send. The handler maps the outcome to a stage event and a new
 * ReplyState. On success, when draft text exists and the alert tracker belongs to the same
 * account, it also submits a cancel offer. A per-send tokenRef is shared between RefCallback and
 * the handler, which reads it when building ReplyPosted.
 */
package app.quabedex.ui

import androidx.compose.runtime.MutableState
import app.common.RefCallback
import app.exit.DispatcherHolder
import app.exit.GatewayCallback
import app.exit.HoldController
import app.exit.StageCallback
import app.exit.SubmitFailed
import app.exit.SubmitIdle
import app.exit.SubmitSuccess
import app.quabedex.contacts.AlertModeTarget
import app.quabedex.contacts.CancelSendTarget
import app.quabedex.contacts.Offer
import app.quabedex.contacts.PageGateway
import app.quabedex.contacts.PagesViewModel
import app.quabedex.contacts.SendCancelled
import app.quabedex.contacts.SendError
import app.quabedex.contacts.SendOutcome
import app.quabedex.contacts.SentEvent
import app.quabedex.models.PageDelivery
import kotlin.jvm.internal.Ref

// Applies the outcome of a page send to the submit stage and the reply state,
// and queues a cancel offer when the sent page belongs to the tracked account.
class ReplySubmitHandler(
    private val stage: HoldController,
    private val tokenRef: Ref.LongRef,
    private val resultSink: PageGateway,
    private val accountId: Long,
    private val commentSink: CommentSink,
    private val timeSource: DispatcherHolder,
    private val commentsState: MutableState<ReplyState>,
    private val draftText: MutableState<String?>,
) : (SendOutcome) -> Unit {
    override fun invoke(outcome: SendOutcome) {
        // This when is an expression without else, so these three branches cover every
        // SendOutcome.
        val count = when (outcome) {
            is SentEvent -> SubmitSuccess
            SendError -> SubmitFailed
            SendCancelled -> SubmitIdle
        }
        stage.handleEvent(count)
        val acct = when (outcome) {
            is SentEvent -> ReplyPosted(
                System.currentTimeMillis() / 1000L,
                tokenRef.element,
                outcome.pageId,
            )
            SendError -> ReplyIdle
            // A cancelled send writes back the current value, so the reply state stays as it was.
            SendCancelled -> commentsState.value
        }
        commentsState.value = acct
        // With no draft text the method stops here, after the stage and reply state are already
        // updated.
        val tail = draftText.value ?: return
        if (outcome is SentEvent) {
            // This requires resultSink to be a PagesViewModel, since any other PageGateway makes
            // the cast throw.
            val gate = (resultSink as PagesViewModel).alertTracker.value
            if (gate != null && gate.accountId == accountId) {
                // The offer's time comes from timeSource.clock(), not from the System time used
                // for ReplyPosted.
                commentSink.submit(Offer(CancelSendTarget(tail, outcome.pageId, accountId), timeSource.clock().toLong()))
            }
        }
    }
}

// Starts a page call with the given text; a send that cannot start marks the stage as failed.
class ReplySender(
    private val stage: HoldController,
    private val resultSink: PageGateway,
    private val pageState: MutableState<AlertModeTarget>,
    private val accountId: Long,
    private val commentSink: CommentSink,
    private val timeSource: DispatcherHolder,
    private val commentsState: MutableState<ReplyState>,
    private val draftText: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        // A new LongRef per send means each handler reads only the token delivered for its own
        // call.
        val tokenRef = Ref.LongRef()
        val recipient = pageState.value.recipient
        val delivery = PageDelivery.CALL
        val silent = pageState.value.silent
        val onStage = StageCallback(stage, 2)
        val onToken = RefCallback(22, tokenRef)
        val onGateway = GatewayCallback(resultSink, accountId, 1)
        val handler = ReplySubmitHandler(stage, tokenRef, resultSink, accountId, commentSink, timeSource, commentsState, draftText)
        // When sendPage returns false, the start is treated as failed and SubmitFailed is set
        // directly on the stage.
        if (!(resultSink as PagesViewModel).sendPage(recipient, "", text, delivery, silent, onStage, onToken, onGateway, handler)) {
            stage.handleEvent(SubmitFailed)
        }
    }
}
