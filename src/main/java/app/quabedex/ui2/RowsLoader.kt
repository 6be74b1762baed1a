package app.quabedex.ui2

import app.quabedex.services.AuthSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the rows for [session] on the IO dispatcher and publishes them
 * only if [getCurrent] still returns the same session afterwards.
 */
private suspend fun <T> loadRows(
    session: AuthSession?,
    getCurrent: () -> AuthSession?,
    state: RowsState<T>,
    sessionProvider: suspend (AuthSession) -> List<T>,
    key: String,
) {
    // A null session loads nothing and leaves state untouched.
    val s = session ?: return
    val loaded = withContext(Dispatchers.IO) {
        loadSessionList(getCurrent, s, sessionProvider, key)
    }
    // Identity check: if the current session changed during the load, the rows are dropped and
    // refreshedOnce is not set.
    if (getCurrent() === s) {
        state.rows.value = loaded
        state.refreshedOnce.value = true
    }
}
