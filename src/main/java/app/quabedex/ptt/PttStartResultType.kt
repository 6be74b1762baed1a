package app.quabedex.ptt

/**
 * Outcome of [PttApi.start]: the session was created and its key installed, a session with the
 * same members is already running, the server created a session that must be released, or the
 * start failed with a code.
 */
sealed class PttStartResult {
    data class Started(val response: PttStartResponse) : PttStartResult()
    data class AlreadyActive(val sessionId: Long, val candidates: Set<String>) : PttStartResult()
    data class NeedsRecovery(val sessionId: Long) : PttStartResult()
    data class Failure(val error: PttApiError) : PttStartResult()
}
