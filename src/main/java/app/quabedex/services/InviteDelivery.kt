/*
 * Runs a prepare step, then a delivery attempt bounded by a timeout, and reports the outcome. The
 * app-owned preview is updated only after confirmed delivery.
 */
package app.quabedex.services

import kotlinx.coroutines.withTimeoutOrNull

// Runs deliver under a timeout; a timeout counts as not delivered.
internal suspend fun <T : Any> deliverInviteWithHandoff(
    timeoutMs: Long,
    prepare: () -> T?,
    deliver: suspend () -> Boolean,
    updateAppOwnedPreview: (T) -> Unit,
): Boolean {
    val appOwnedPreview = prepare()
    val delivered = withTimeoutOrNull(timeoutMs) { deliver() } == true
    // A null prepare result skips the preview update even when delivery succeeded.
    if (delivered && appOwnedPreview != null) {
        updateAppOwnedPreview(appOwnedPreview)
    }
    return delivered
}

internal fun inviteDeliveryResult(delivered: Boolean): InviteDeliveryResult =
    if (delivered) InviteDeliveryResult.HANDLED else InviteDeliveryResult.RETRY

internal suspend fun <T> previewLightNotificationWithHandoff(
    timeoutMs: Long,
    prepare: () -> T?,
    attempt: suspend () -> Boolean,
): LightPreviewHandoff {
    // Only whether prepare produced a value is kept; the value itself is dropped.
    val appOwnedPreview = prepare() != null
    val updated = withTimeoutOrNull(timeoutMs) { attempt() } == true
    return LightPreviewHandoff(appOwnedPreview, updated)
}
