package app.quabedex.contacts

/** Outcome of preparing a page: a failure to report, or the handler that submits it. */
sealed class PageSendResult {
    class Failure(val action: () -> Unit) : PageSendResult()
    class Success(private val handler: PageSendContinuation) : PageSendResult() {
        suspend fun submit(): LoadResponse = handler()
    }
}
