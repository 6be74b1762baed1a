package app.quabedex.contacts

import app.quabedex.services.PageResponseUpdates

/**
 * Collects the shared page-response revision stream on behalf of
 * [viewModel]. The stream never completes, so neither does this call.
 */
internal class PageRevisionCollector(
    private val viewModel: PagesViewModel,
) {
    /**
     * Cancelling the calling coroutine or an error thrown by the handler is the only way out.
     */
    suspend operator fun invoke(): Nothing =
        PageResponseUpdates.shared.revision.collect(PageRevisionHandler(viewModel, 1))
}
