package app.quabedex.ptt

import app.quabedex.services.ApiResult
import java.util.concurrent.CancellationException
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

/**
 * Applies a `start` outcome. Returns true when `create` accepts it. Otherwise, or if
 * the task is cancelled, any session id the server created is released without
 * cancellation.
 */
suspend fun acceptPttCreation(
    startResult: ApiResult<*>,
    create: () -> Boolean,
    release: suspend (Long) -> Unit,
): Boolean {
    val sessionId = when (startResult) {
        is ApiResult.Success -> (startResult.data as? PttStartResponse)?.session_id
        is ApiResult.Error -> pttCreatedSessionId(startResult)
    }
    try {
        // Checking cancellation before create() means a cancelled task never starts creation and
        // falls into the release path instead.
        currentCoroutineContext().ensureActive()
        val creationStarted = create()
        if (creationStarted) return true
    } catch (cancelled: CancellationException) {
        // The task is already cancelled, so the release runs in NonCancellable
        // to still free the server session.
        if (sessionId != null && sessionId > 0L) withContext(NonCancellable) { release(sessionId) }
        throw cancelled
    }
    // Ids of zero or below, or none at all, mean nothing was created, so there is nothing to
    // release.
    if (sessionId == null || sessionId <= 0L) return false
    withContext(NonCancellable) {
        release(sessionId)
    }
    return false
}

/**
 * Returns the session id that the server created before answering with one of a few
 * error codes, or null. Only whole positive ids from `created_session_id` are accepted.
 */
fun pttCreatedSessionId(error: ApiResult.Error): Long? {
    // Only these codes can follow a server-side creation; any other error yields null.
    if (error.code !in setOf("ptt_key_pending", "not_in_session", "session_ended")) return null
    val number = error.payload?.get("created_session_id") as? Number ?: return null
    val value = number.toDouble()
    // Rejects NaN, infinities, zero, negatives and anything at or above 2^63, which would not fit
    // in a Long.
    if (!value.isFinite() || value <= 0.0 || value >= 9_223_372_036_854_775_808.0) return null
    val id = number.toLong()
    // A fractional id such as 12.5 truncates to 12, and 12.0 differs from 12.5, so only whole
    // numbers are returned.
    return id.takeIf { it.toDouble() == value }
}
