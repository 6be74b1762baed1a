/*
 * The preview text of a silent notification: reads the pushed page for the current session
 * (/page/detail, purpose push_preview), decrypts it and builds the one-line text from its reason
 * and message. The caller posts the text while the same session holds and the time budget lasts.
 */
package app.quabedex.services

import kotlinx.coroutines.withTimeoutOrNull

internal class NotificationPushPreview {
    /** The text to show (null: nothing to preview) and whether it may still be posted. */
    class Resolved(val text: String?, val stillCurrent: () -> Boolean)

    suspend fun run(
        target: LightNotificationTarget,
        fromId: String,
        timeoutMs: Long,
        post: suspend (Resolved) -> Boolean,
    ): Boolean {
        val session = AuthMgr.session ?: return false
        val deadline = System.currentTimeMillis() + timeoutMs
        val text = withTimeoutOrNull(timeoutMs) {
            val wire = API.pageDetailPreviewWire(target.pageId, session) as? ApiResult.Success
                ?: return@withTimeoutOrNull null
            val row = (PageSecureAPI.notificationPreview(wire.data.page, session) as? ApiResult.Success)?.data
                ?: return@withTimeoutOrNull null
            // A page from another sender than the push named is not previewed.
            if (fromId.isNotEmpty() && row["from_id"] != fromId) return@withTimeoutOrNull null
            PushPreviewText.build(row["reason"] as? String, row["msg"] as? String).orEmpty()
        } ?: return false
        if (text.isEmpty()) return false
        return post(Resolved(text) { AuthMgr.session === session && System.currentTimeMillis() < deadline })
    }
}
