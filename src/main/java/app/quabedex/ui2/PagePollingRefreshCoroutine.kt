package app.quabedex.ui2

import app.quabedex.services.PagePollingMgr

// Runs one refresh of the page poller when launched in a scope.
internal class PagePollingRefreshCoroutine : suspend (v4.y_2) -> Unit {
  override suspend fun invoke(scope: v4.y_2) {
    // The scope is unused; each call triggers exactly one refresh.
    PagePollingMgr.refresh()
  }
}
