package app.quabedex.ptt

/**
 * Reports an audio failure only while the join attempt identified by [ticket]
 * is still the current one; failures of superseded attempts are ignored.
 */
internal fun PttSessionVM.checkJoinFailure(ticket: Long, code: String) {
    // A stale ticket falls through silently, with nothing logged or retried.
    if (presentation.isCurrent(ticket)) {
        handleAudioFailure(code)
    }
}
