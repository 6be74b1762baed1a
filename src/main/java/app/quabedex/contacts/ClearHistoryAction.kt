/*
 * Sends a clear-history request for one peer and stores the server's cutoff through
 * ContactHistoryBoundaryStore. A busy flag stops overlapping calls. The session is captured at
 * construction and compared with AuthMgr.session before the request, after it, and after storing.
 * A result that arrives after the session changed is therefore dropped without touching errorFlow.
 * Failures surface as text in errorFlow, and busyFlow lets callers disable the control.
 */
package app.quabedex.contacts

import android.content.Context
import app.feedback.AppContextHolder
import app.feedback.ErrorMessages
import app.feedback.Haptics
import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import app.quabedex.services.ContactHistoryBoundaryStore
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Clears the chat history with one contact on the server and advances the
 * local history boundary to the cutoff the server returns.
 */
class ClearHistoryAction(private val peerID: String) {
    /**
     * Captured once when the action is created, so a later sign-in is not picked up and every call
     * then returns null.
     */
    private val session: AuthSession? = AuthMgr.session
    private val busy = MutableStateFlow(false)
    val busyFlow = busy.asStateFlow()
    private val error = MutableStateFlow<String?>(null)
    val errorFlow = error.asStateFlow()

    /** Returns the stored boundary, or null; a failure message is kept in [errorFlow]. */
    suspend fun clearHistory(): Long? {
        val requestSession = session
        // A call made while one is running returns null at once and leaves the previous error
        // untouched.
        if (busyFlow.value || requestSession == null || AuthMgr.session != requestSession) return null
        busy.value = true
        error.value = null
        return try {
            val result = API.contactClearHistory(peerID)
            // The session may have changed while the request was running.
            if (AuthMgr.session != requestSession) {
                return null
            }
            when (result) {
                is ApiResult.Success -> {
                    val value = (result.data as Map<*, *>)
                        .get("history_cleared_at") as? Number
                    // Only a positive number is accepted; e.g. 42 becomes 42L, while 0, a negative
                    // value, a string or a missing key yields null and a parse error.
                    val acceptedCutoff = value?.toLong()?.takeIf { it > 0 }
                    if (acceptedCutoff == null) {
                        error.value = ErrorMessages.describeError(ApiResult.Error("parse_error", ""))
                        return null
                    }
                    // The value advance returns becomes the method's result, as long as the
                    // session is still the same.
                    val advanced = ContactHistoryBoundaryStore.advance(peerID, acceptedCutoff)
                    if (AuthMgr.session != requestSession) {
                        return null
                    }
                    advanced
                }
                is ApiResult.Error -> {
                    error.value = ErrorMessages.describeError(result)
                    null
                }
            }
        } catch (cause: CancellationException) {
            throw cause
        } catch (e: Exception) {
            // Any other exception is reported as unavailable secure storage, and only while the
            // session is unchanged.
            if (AuthMgr.session == requestSession) {
                val context: Context? = AppContextHolder.context
                error.value = if (context != null) {
                    Haptics.localize(context, "Secure storage is unavailable. Try again.")
                } else {
                    "Secure storage is unavailable. Try again."
                }
            }
            null
        } finally {
            // Runs on every exit, including the early returns inside try.
            busy.value = false
        }
    }
}
