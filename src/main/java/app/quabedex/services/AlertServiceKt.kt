/*
 * Helpers for starting and finishing the alert service and for picking a page's expiry, using
 * plain lambdas in place of the Android calls.
 */
@file:JvmName("AlertServiceKt")

package app.quabedex.services

//region Android 生命周期辅助

internal fun requestAlertService(
    startService: () -> Unit,
    onDenied: (RuntimeException) -> Unit,
) {
    try {
        startService()
    } catch (e: IllegalStateException) {
        onDenied(e)
    } catch (e: SecurityException) {
        onDenied(e)
    }
}

internal fun finishForegroundAlert(
    startId: Int,
    stopSelfResult: (Int) -> Boolean,
    removeForeground: () -> Unit,
) {
    if (stopSelfResult(startId)) {
        removeForeground()
    }
}

//endregion

//region 到期时间规则

internal fun alertableExpiresAt(
    pageId: Int,
    liveExpiresAt: Long?,
    blockedPage: BlockedIncomingPage?,
): Long? {
    liveExpiresAt?.let { return it }
    // A live expiry wins. Otherwise a blocked page counts only if it is the same, visible page.
    // For example, page 4 blocked and not hidden returns its expiresAt.
    val blocked = blockedPage?.takeIf { it.pageId == pageId && !it.hidden } ?: return null
    return blocked.expiresAt
}

//endregion
