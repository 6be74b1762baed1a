package app.quabedex.contacts

import app.quabedex.geo.LocationCapture
import kotlin.jvm.internal.Ref

/**
 * Prepares the page of one send run through PagesViewModel.preparePage, with the location capture
 * as its late location when the page carries one, and checks the session again afterwards.
 * prepared is set once the server side is prepared; onStateChanged runs first once the page is
 * submitted (PageSendContinuation's deferred success).
 */
class PageSendPreparer(
    private val location: LocationCapture?,
    private val viewModel: PagesViewModel,
    private val request: QuickPageSnapshot,
    private val onStateChanged: () -> Unit,
    private val prepared: Ref.BooleanRef,
) {
    suspend operator fun invoke(session: SendSessionCheck): PageSendResult {
        val options: PagePrepareOptions = location?.let { capture -> { capture.fix() } }
        // The last step of a submitted page has nothing more to do here: a group with nobody to
        // reach is refused when prepared (group_roster_no_recipients).
        val result = viewModel.preparePage(request, options, { 1 }, onStateChanged)
        session()
        if (result is PageSendResult.Success) prepared.element = true
        return result
    }
}
