/*
 * Suspending effect that calls PagePollingMgr.refresh once for each run.
 */
package app.exit

import app.quabedex.services.PagePollingMgr

suspend fun pagePollingRefreshEffect() {
    PagePollingMgr.refresh()
}
