/*
 * Clears one peer's server history and exposes progress and a user-facing error message as
 * read-only state flows. Each check compares the live session with the one captured at
 * construction. A clear runs only after that check passes. A successful reply must carry a
 * positive numeric boundary before it is stored. Any other outcome clears nothing locally and
 * returns null.
 */
package app.quabedex.contacts

import android.content.Context
import app.error.AppContextHolder
import app.error.ErrorMapper
import app.error.StringResources
import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import app.quabedex.services.ContactHistoryBoundaryStore
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

// Clears the server history with one peer and stores the returned boundary. Work started
// under one signed-in session reports nothing once that session has been replaced.
internal class ContactHistoryClearer(private val peerID: String) {
    /**
     * Captured once, so a clearer built while signed out can never run a clear.
     */
    private val session: AuthSession? = AuthMgr.session
    private val _busy = MutableStateFlow(false)
    val busy = _busy.asStateFlow()
    private val _error = MutableStateFlow<String?>(null)
    val error = _error.asStateFlow()

    /**
     * Compares by identity, so a new session object counts as a replacement even if its contents
     * are equal.
     */
    private val isCurrentSession: Boolean
        get() = session != null && AuthMgr.session === session

    // Storage failures become a user-facing error instead of crashing. The finally always
    // releases busy.
    suspend fun clearHistory(): Long? {
        // Returns null without changing the error when a clear is already running or the session
        // has changed.
        if (_busy.value || !isCurrentSession) return null
        _busy.value = true
        _error.value = null
        return try {
            val r = API.contactClearHistory(peerID)
            // Checked again because the session can change while the request is suspended; the
            // reply is then dropped without setting any error.
            if (!isCurrentSession) {
                null
            } else when (r) {
                is ApiResult.Success -> {
                    // A missing or non-numeric value gives null here and is reported as a parse
                    // error below.
                    val boundary = (r.data as Map<*, *>)["history_cleared_at"] as? Number
                    // A reply of 0 or -5 counts as missing, while 12.9 becomes 12 through toLong.
                    val parsedBoundary = boundary?.toLong()?.takeIf { it > 0 }
                    if (parsedBoundary == null) {
                        _error.value = ErrorMapper.messageFor(
                            ApiResult.Error("parse_error", "")
                        )
                        null
                    } else {
                        // The stored result is returned only if the session is still current after
                        // the store call.
                        ContactHistoryBoundaryStore
                            .advance(peerID, parsedBoundary)
                            .takeIf { isCurrentSession }
                    }
                }
                is ApiResult.Error -> {
                    _error.value = ErrorMapper.messageFor(r)
                    null
                }
            }
        } catch (exception: CancellationException) {
            // Rethrown so coroutine cancellation propagates instead of becoming an error message.
            throw exception
        } catch (exception: Exception) {
            if (isCurrentSession) {
                val context: Context? = AppContextHolder.context
                _error.value = if (context != null) {
                    StringResources.localize(context, "Secure storage is unavailable. Try again.")
                } else {
                    "Secure storage is unavailable. Try again."
                }
            }
            null
        } finally {
            _busy.value = false
        }
    }
}
