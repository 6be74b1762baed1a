/*
 * Turns a call to loadHistory into a no-argument callback by capturing the group, refresh request,
 * scope and three state holders it needs. Every invocation passes the same captured objects, so
 * repeated reloads write into the same states.
 */
package app.quabedex.ui

import androidx.compose.runtime.MutableState
import app.quabedex.models.Group
import app.quabedex.models.Page
import app.quabedex.services.PageRefreshRequest
import kotlinx.coroutines.CoroutineScope

internal class GroupHistoryReloader(
    private val historyState: MutableState<List<Page>?>,
    private val errorState: MutableState<String?>,
    private val loadingState: MutableState<Boolean>,
    private val group: Group,
    private val refreshRequest: PageRefreshRequest,
    private val scope: CoroutineScope
) : Function0<Unit> {
    override fun invoke() {
        loadHistory(
            historyState,
            errorState,
            loadingState,
            group,
            refreshRequest,
            scope
        )
    }
}
