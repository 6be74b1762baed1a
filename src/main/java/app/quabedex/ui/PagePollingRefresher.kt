package app.quabedex.ui

import app.quabedex.services.PagePollingMgr

class PagePollingRefresher {
  /** Refreshes the page polling manager. */
  suspend fun refresh() {
    // Suspends until PagePollingMgr.refresh returns; anything it throws reaches the caller.
    PagePollingMgr.refresh()
  }
}
