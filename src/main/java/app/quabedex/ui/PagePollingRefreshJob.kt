/*
 * Triggers one PagePollingMgr refresh; the receiver scope goes unused.
 */
package app.quabedex.ui

import app.quabedex.services.PagePollingMgr
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.pagePollingRefreshJob(
) {
    PagePollingMgr.refresh()
}
