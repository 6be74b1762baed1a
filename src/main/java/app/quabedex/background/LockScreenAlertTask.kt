package app.quabedex.background

import app.quabedex.MainActivity
import app.quabedex.services.Logger
import app.quabedex.services.PageAlertMgr
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Logs from this task share the activity's tag, so they show up under that tag.
 */
private const val LOG_TAG = "MainActivity"

/**
 * Waits for an alert to "start" (timeout-guarded) and then to "end"
 * (no timeout), then clears the lock-screen display flags via
 * `activity.setLockScreen(false)`.
 *
 * If the "start" wait times out, the flags are cleared right away
 * and the function returns.
 */
internal suspend fun lockScreenAlertTask(activity: MainActivity, alertId: Int) {
    // wait for start state, guarded by timeout
    val started = withTimeoutOrNull(activity.timeoutMs) {
        // The predicate is built from alertId; withTimeoutOrNull turns an expired wait into null
        // instead of throwing.
        PageAlertMgr.currPageId.first(PageAlertWaitTask(alertId))
    }
    // On timeout the end wait is skipped, so the flags are not left set for an alert that never
    // started.
    if (started == null) {
        Logger.warning("Alert start wait timed out; clearing lock-screen flags", LOG_TAG)
        activity.setLockScreen(false)
        return
    }

    // wait for end state (no timeout)
    PageAlertMgr.currPageId.first(PageAlertEndTask(alertId))

    Logger.info("Alert ended; clearing lock-screen display flags", LOG_TAG)
    activity.setLockScreen(false)
}
