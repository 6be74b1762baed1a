/*
 * One class covers both sending a page over the active call and turning the page's outcome into
 * status updates. The sending handler takes target and group flag from the ActiveCall, calls
 * sendPage, and passes a new outcome handler as the last callback. That handler reports a send
 * status and writes a PageStatus. It may also queue the delivered page together with its note. The
 * two constructors rearrange the same fields, so primaryState, secondaryState and extra hold
 * different things in each mode.
 */
package app.quabedex.pages2

import app.quabedex.models.PageDelivery
import calls.ActiveCall
import calls.PageCancelled
import calls.PageDelivered
import calls.PageFailed
import calls.PageOutcome
import calls.PageRecord
import calls.PageSender
import calls.PageSenderImpl
import calls.QueuedPage
import lambdas.RefCallback
import ui.ReporterCallback
import ui.SendStatusCancelled
import ui.SendStatusDelivered
import ui.SendStatusFailed
import ui.SendStatusReporter
import ui.SenderCallback
import ui.TimeSource

// Mode 1 sends a page for the text it gets; mode 0 handles the outcome of that page.
class CallOutcomeHandler private constructor(
    val mode: Int,
    val statusReporter: SendStatusReporter,
    val sender: PageSender,
    val primaryState: V.d0_2<Any?>,
    val sessionId: Long,
    val pageQueue: PendingPageQueue,
    val timeSource: TimeSource,
    val secondaryState: V.d0_2<Any?>,
    val extra: Any?,
) : (Any?) -> Unit {

    /**
     * Mode 1 layout: primaryState holds the ActiveCall, secondaryState the page status state, and
     * extra the note state.
     */
    constructor(
        statusReporter: SendStatusReporter,
        sender: PageSender,
        activeCallState: V.d0_2<Any?>,
        sessionId: Long,
        pageQueue: PendingPageQueue,
        timeSource: TimeSource,
        pageStatusState: V.d0_2<Any?>,
        noteState: V.d0_2<Any?>,
    ) : this(1, statusReporter, sender, activeCallState, sessionId, pageQueue, timeSource, pageStatusState, noteState)

    /**
     * Mode 0 layout: the page status state moves to primaryState, the note state to
     * secondaryState, and startRef to extra.
     */
    constructor(
        statusReporter: SendStatusReporter,
        startRef: kotlin.jvm.internal.r_2,
        sender: PageSender,
        sessionId: Long,
        pageQueue: PendingPageQueue,
        timeSource: TimeSource,
        pageStatusState: V.d0_2<Any?>,
        noteState: V.d0_2<Any?>,
    ) : this(0, statusReporter, sender, pageStatusState, sessionId, pageQueue, timeSource, noteState, startRef)

    override fun invoke(p1: Any?) {
        // Any mode other than 0 takes the sending branch.
        when (this.mode) {
            0 -> {
                val outcome = p1 as PageOutcome
                val delivered = outcome is PageDelivered
                val sendStatus = when (outcome) {
                    is PageDelivered -> SendStatusDelivered
                    PageFailed -> SendStatusFailed
                    PageCancelled -> SendStatusCancelled
                }
                this.statusReporter.report(sendStatus)
                val statusState = this.primaryState
                val status = when (outcome) {
                    is PageDelivered -> PageStatusDelivered(
                        System.currentTimeMillis() / 1000L,
                        (this.extra as kotlin.jvm.internal.r_2).d,
                        outcome.messageId,
                    )
                    PageFailed -> PageStatusFailed
                    // A cancelled page keeps its current status by writing back what primaryState
                    // already holds.
                    PageCancelled -> statusState.value as PageStatus
                }
                statusState.value = status
                val note = secondaryState.value as String?
                if (delivered && note != null) {
                    val activeCall = (sender as PageSenderImpl).activeCall.value as ActiveCall?
                    if (activeCall != null) {
                        val sessionId = this.sessionId
                        if (activeCall.sessionId == sessionId) {
                            val queued = QueuedPage(
                                PageRecord(sessionId, (outcome as PageDelivered).messageId, note),
                                (timeSource.now() as Number).toLong(),
                            )
                            this.pageQueue.add(queued)
                        }
                    }
                }
            }
            else -> {
                val text = p1 as String
                // A fresh startRef per send is shared by the onStart callback and the mode-0
                // handler, which reads its d field when the page is delivered.
                val startRef = kotlin.jvm.internal.r_2()
                val activeCallState = this.primaryState
                val target = (activeCallState.value as ActiveCall).target
                val delivery = PageDelivery.CALL
                val isGroup = (activeCallState.value as ActiveCall).isGroup
                val reporter = this.statusReporter
                val onStatus = ReporterCallback(reporter, 2)
                val onStart = RefCallback(24, startRef)
                val onSent = SenderCallback(sender, sessionId, 4)
                @Suppress("UNCHECKED_CAST")
                val onOutcome = CallOutcomeHandler(
                    reporter,
                    startRef,
                    sender,
                    sessionId,
                    pageQueue,
                    timeSource,
                    secondaryState,
                    this.extra as V.d0_2<Any?>,
                )
                // A false return from sendPage is reported as SendStatusFailed right here.
                if (!(sender as PageSenderImpl).sendPage(target, "", text, delivery, isGroup, onStatus, onStart, onSent, onOutcome)) {
                    reporter.report(SendStatusFailed)
                }
            }
        }
    }
}
