/*
 * Wraps a page send as a no-argument callback that sends only when the draft is ready, passing the
 * stored body, delivery and silent flag to the pages view model.
 */
package app.quabedex.pages2

import android.content.Context
import androidx.compose.runtime.State
import app.quabedex.models.PageDelivery
import app.main.ContactsCallbacks
import viewmodels.PagesVM
import app.feedback.QuickPageTarget

private class PageSendAction(private val draft: PageSendDraft, private val pagesViewModel: PagesVM, private val quickTarget: QuickPageTarget, private val body: String, private val delivery: PageDelivery, private val silent: Boolean, private val sendingState: State<() -> Unit>, private val context: Context) : () -> Unit {
    override fun invoke(): Unit {
        if (draft.isReady()) {
            // sendingState is read on each invoke, so the callbacks receive its current value
            // rather than the one held at construction.
            pagesViewModel.send(quickTarget, body, null, delivery, silent, V.v_2(7), V.v_2(7), SessionActionLambda(14), ContactsCallbacks(context, draft, sendingState.value, 22))
        }
    }
}
