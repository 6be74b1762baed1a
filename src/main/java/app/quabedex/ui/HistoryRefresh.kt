/*
 * Loads one contact's page history through a PageRefreshRequest and writes the outcome into
 * Compose state for pages, clear boundary, error and loading. It first turns loading on and clears
 * the error. On success it advances the stored clear boundary and then publishes the parsed pages;
 * on error it publishes the message. After the load, each state write is guarded by comparing
 * AuthMgr.session with the session captured at construction, so a result that arrives after the
 * login changed leaves state alone.
 */
package app.quabedex.ui

import androidx.compose.runtime.MutableState
import app.quabedex.models.Contact
import app.quabedex.models.Page
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import app.quabedex.services.ContactHistoryBoundaryStore
import app.quabedex.services.PageRefreshRequest
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import app.feedback.AppContextHolder
import localization.localizeMessage

internal class HistoryRefresh(
    private val refreshRequest: PageRefreshRequest,
    private val session: AuthSession,
    private val contact: Contact,
    private val loadingState: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
    private val pages: MutableState<List<Page>?>,
    private val historyClearedAt: MutableState<Long?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        loadingState.value = true
        errorState.value = null
        // A null result from load returns right away with no further state writes.
        val result = refreshRequest.load(LoadContactHistory(contact)) ?: return
        when (result) {
            is ApiResult.Success -> {
                // Results that arrive after the session changed are dropped.
                if (AuthMgr.session != session) return
                val nextClearedAt = try {
                    ContactHistoryBoundaryStore.advance(
                        contact.safeId,
                        result.data.history_cleared_at
                    )
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    if (AuthMgr.session == session) {
                        val context = AppContextHolder.context
                        // When no app context is held, the untranslated English message is shown.
                        errorState.value = if (context != null) {
                            localizeMessage(context, "Secure storage is unavailable. Try again.")
                        } else {
                            "Secure storage is unavailable. Try again."
                        }
                        loadingState.value = false
                    }
                    return
                }
                // The session is checked again because it may have changed while advance was
                // running.
                if (AuthMgr.session != session) return
                val nextPages = result.data.pages.map { Page.fromJson(it) }
                pages.value = nextPages
                historyClearedAt.value = nextClearedAt
                loadingState.value = false
            }
            is ApiResult.Error -> {
                if (AuthMgr.session != session) return
                errorState.value = result.message
                loadingState.value = false
            }
        }
    }
}
