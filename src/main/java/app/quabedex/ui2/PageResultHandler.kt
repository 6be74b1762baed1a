/*
 * Handles the outcome of a page send in three steps: clear the view model's load job if it is this
 * send's job, react to the outcome, then notify the callbacks. A Delivered outcome records contact
 * activity, but only while the auth session is still the one captured in the snapshot and the
 * target is a ContactId. A Retired outcome shows a danger banner during activity recreation and
 * otherwise only logs. onDone runs only for Delivered with the flag set, while onResult runs last
 * for every outcome.
 */
package app.quabedex.ui2

import app.feedback.AppContextHolder
import app.error.StringResources
import app.quabedex.contacts.AlertTarget
import app.quabedex.contacts.ContactId
import app.quabedex.contacts.ContactsViewModel
import app.quabedex.contacts.PagesViewModel
import app.quabedex.contacts.QuickPageSnapshot
import app.quabedex.contacts.SentResult
import app.quabedex.services.ActivityRecreation
import app.quabedex.services.AuthMgr
import app.quabedex.services.ContactActivityTicket
import app.quabedex.services.Logger
import app.quabedex.ui.MessageBanner
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job

class PageResultHandler(
    private val pageViewModel: PagesViewModel,
    private val sendJob: Job?,
    private val pageState: QuickPageSnapshot,
    private val flag: Ref.BooleanRef,
    private val onDone: () -> Unit,
    private val onResult: (SentResult) -> Unit,
    private val ticket: ContactActivityTicket?,
) : (SentResult) -> Unit {

    override fun invoke(outcome: SentResult) {
        val current = pageViewModel.pagesLoadJob
        // Identity check: a load job started after this send is left running. When both are null
        // the check passes and the safe call makes the cancel a no-op.
        if (current === sendJob) {
            current?.cancel(null)
            pageViewModel.pagesLoadJob = null
        }
        when (outcome) {
            is SentResult.Delivered -> {
                val session = AuthMgr.session
                // Reference comparison, so if the session object was replaced after the snapshot
                // was taken, no activity is recorded.
                if (session === pageState.session) {
                    val targetId = pageState.target as? ContactId
                    if (targetId != null) {
                        ContactsViewModel.recordActivity(
                            targetId.safeId,
                            ticket
                        )
                    }
                }
            }
            SentResult.Retired -> {
                if (ActivityRecreation.inProgress()) {
                    Logger.warning("Page preparation retired by activity recreation", "PagesVM")
                    val context = AppContextHolder.context
                    // Without a held context, the untranslated text is shown.
                    val resolvedErrorMessage = if (context != null) {
                        StringResources.localize(context, "Page not sent. Try again.")
                    } else {
                        "Page not sent. Try again."
                    }
                    MessageBanner.showDanger(resolvedErrorMessage)
                } else {
                    Logger.info("Original Page task retired; result delivery skipped", "PagesVM")
                }
            }
            else -> {}
        }
        // flag is a shared mutable ref, so its value is read when the result arrives, not when the
        // handler was built.
        if (outcome is SentResult.Delivered && flag.element) {
            onDone()
        }
        onResult(outcome)
    }
}
