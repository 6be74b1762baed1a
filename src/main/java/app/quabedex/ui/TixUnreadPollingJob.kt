/*
 * Runs the TixUnread due check, then waits an hour, repeating until the scope is cancelled.
 */
package app.quabedex.ui

import app.quabedex.services.TixUnread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

suspend fun CoroutineScope.tixUnreadPollingJob(
) {
    while (isActive) {
        TixUnread.shared.checkIfDue()
        // 3,600,000 ms is one hour, and the first check runs at once.
        delay(3_600_000)
    }
}
