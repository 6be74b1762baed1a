/*
 * Runs the storage steps of a logout in a fixed order and maps each outcome to a LogoutResult.
 */
package app.quabedex.services

import app.quabedex.findme.HistoryClearResult

/** The storage commit ordering shared by Home and Settings logout. */
internal object LogoutPersistence {
    fun complete(
        clearHistory: () -> HistoryClearResult,
        clearCredentials: () -> Boolean,
        retire: () -> Unit,
    ): LogoutResult = when (clearHistory()) {
        HistoryClearResult.BUSY -> LogoutResult.BUSY
        HistoryClearResult.STORAGE_FAILED -> LogoutResult.STORAGE_FAILED
        // Credentials are cleared only after history reports CLEARED. retire runs only when
        // credentials clear, and a failed credential clear reports STORAGE_FAILED.
        HistoryClearResult.CLEARED -> if (clearCredentials()) {
            retire()
            LogoutResult.COMPLETE
        } else {
            LogoutResult.STORAGE_FAILED
        }
    }
}
