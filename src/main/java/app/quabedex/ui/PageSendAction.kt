/*
 * Builds a send callback for a quick page. When invoked, it sends only if the draft allows it, and
 * finishes the draft with the current onSent value after PagesVM calls the last callback.
 */
package app.quabedex.ui

import android.content.Context
import androidx.compose.runtime.State
import app.quabedex.models.PageDelivery
import app.quabedex.ui.viewmodels.PagesVM
import app.quabedex.ui.viewmodels.QuickPageTarget

private fun _SendPageBody(
    draft: PageSendDraft,
    pagesVM: PagesVM,
    target: QuickPageTarget,
    text: String,
    delivery: PageDelivery,
    urgent: Boolean,
    onSent: State<() -> Unit>,
    context: Context,
): () -> Unit {
    fun _fire() {
        if (draft.canSend()) {
            // The latest callback is taken at send time.
            val afterSend = onSent.value
            // Only the final lambda does anything; the three before it are no-ops.
            pagesVM.sendQuickPage(target, text, null, delivery, urgent, {}, {}, {}, { draft.finish(context, afterSend) })
        }
    }
    return ::_fire
}
