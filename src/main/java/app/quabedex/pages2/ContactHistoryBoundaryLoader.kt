/*
 * Loads a contact's history pages through a refresh request, records the server's history-cleared
 * time through ContactHistoryBoundaryStore, and publishes the pages and boundary into Compose
 * state. The caller passes the session the load belongs to. Every write back to state happens only
 * while AuthMgr.session is still that same object, so results arriving after a session change are
 * dropped.
 */
package app.quabedex.pages2

import android.content.Context

import androidx.compose.runtime.MutableState
import app.quabedex.models.Contact
import app.quabedex.models.Page
import app.quabedex.models.pagesFromServer
import app.api.errors.AppContextHolder
import app.api.errors.StringResolver
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import app.quabedex.services.ContactHistoryBoundaryStore
import app.quabedex.services.Logger
import app.quabedex.services.PageRefreshRequest

import java.util.concurrent.CancellationException

suspend fun loadContactHistoryBoundary(
    request: PageRefreshRequest,
    session: AuthSession,
    contact: Contact,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    pages: MutableState<List<Page>>,
    historyBoundary: MutableState<Long?>,
) {
    // Each load starts by showing progress and clearing any earlier error.
    isLoading.value = true
    errorMessage.value = null
    when (val result = request.load(FetchContactHistory(contact))) {
        // A null result ends the call with no further state writes.
        null -> return
        is ApiResult.Success -> {
            // Checked before the store write so a response for an ended session never advances the
            // stored boundary.
            if (AuthMgr.session !== session) return
            val clearedAt = try {
                // The value returned by advance, not the raw server field, becomes the published
                // boundary.
                ContactHistoryBoundaryStore.advance(
                    contact.safeId,
                    result.data.history_cleared_at
                )
            } catch (cancelled: CancellationException) {
                // Cancellation is rethrown so the coroutine still cancels instead of being
                // reported as a storage failure.
                throw cancelled
            } catch (failure: Exception) {
                Logger.error("Contact history boundary write failed: $failure", "ContactDetail")
                if (AuthMgr.session === session) {
                    // Without an application context, the message is shown in its untranslated
                    // form.
                    val context: Context? = AppContextHolder.context
                    errorMessage.value = if (context != null) {
                        StringResolver.localize(context, "Secure storage is unavailable. Try again.")
                    } else {
                        "Secure storage is unavailable. Try again."
                    }
                    isLoading.value = false
                }
                return
            }
            // Checked again because the session may change while the store write runs.
            if (AuthMgr.session !== session) return
            pages.value = pagesFromServer(result.data.pages)
            historyBoundary.value = clearedAt
            isLoading.value = false
        }
        is ApiResult.Error -> {
            if (AuthMgr.session !== session) return
            // The message carried by the error result is shown unchanged.
            errorMessage.value = result.message
            isLoading.value = false
        }
    }
}
