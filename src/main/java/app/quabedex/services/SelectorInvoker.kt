/*
 * Wraps one untyped payload and an integer selector as a zero-argument function; invoke casts the
 * payload to the type the selected branch needs and returns that static callback's result.
 */
package app.quabedex.services

import kotlin.jvm.internal.r_2

// ───── Common Lambda Wrappers ──────────────────────────────────────────

/** Runs the callback chosen by [selector] with [payload] as its argument. */
class SelectorInvoker(
    val selector: Int,
    val payload: Any?
) : () -> Any? {
    override fun invoke(): Any? {
        return when (selector) {
            0 -> {
                val value = payload as r_2
                `DirectApkUpdater$download$2`.handedDirectApkDownloadStep(value)
            }
            1 -> {
                val value = payload as PagePollingMgr.FetchTicket
                PagePollingMgr.pollingCompleted(value)
            }
            2 -> {
                val value = payload as AlertService
                AlertService.removedAlertService(value)
            }
            3 -> {
                val value = payload as GroupRosterLogin
                GroupPageActions.isGroupPageFetchOperationCurrent(value)
            }
            else -> {
                val value = payload as y4.r_2
                runPageFetchAdapter(value)
            }
        }
    }
}
