/*
 * Loads rows on the IO dispatcher, then stores them and marks the state loaded, unless the session
 * is null or was replaced meanwhile.
 */
package app.quabedex.ui

import app.quabedex.services.AuthSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SessionRowsLoader(
    authSession: AuthSession?,
    sessionProvider: () -> AuthSession?,
    rowsState: SessionRowsState,
    rowsLoader: suspend (String) -> List<Map<String, String?>>,
    query: String
) {
    // Without a session nothing loads, and rows and loaded keep their previous values.
    authSession ?: return
    val rows = withContext(Dispatchers.IO) { sessionRowsFetch(sessionProvider, authSession, rowsLoader, query) }
    // Results are only applied while the same session is still active.
    if (sessionProvider() === authSession) {
        rowsState.rows.value = rows
        rowsState.loaded.value = true
    }
}
