/*
 * Decides and posts lock or content notifications for a target under the shared lock, letting
 * decideLightNotification rule on the active record and the target key.
 */
package app.quabedex.services

internal class LightNotificationPublisher(
    private val surface: LightNotificationSurface,
    private val lock: Any,
    private val sessionLock: (() -> Boolean) -> Boolean = { it() }
) {
    fun needsPreview(target: LightNotificationTarget): Boolean = synchronized(lock) {
        val record = surface.active(target.tag, target.pageId)
        decideLightNotification(record, target.key, LightNotificationEvent.PREVIEW) ==
            LightNotificationAction.POST_CONTENT
    }

    fun preview(
        target: LightNotificationTarget,
        content: LightNotificationContent,
        stillCurrent: () -> Boolean
    ): Boolean = synchronized(lock) {
        val record = surface.active(target.tag, target.pageId)
        decideLightNotification(record, target.key, LightNotificationEvent.PREVIEW) ==
            LightNotificationAction.POST_CONTENT &&
            sessionLock {
                // Runs only when the decision is POST_CONTENT, because && short-circuits;
                // stillCurrent is checked inside sessionLock, so a stale preview posts nothing and
                // returns false.
                stillCurrent() && true.also { surface.post(target, LightPreviewState.CONTENT, content) }
            }
    }

    fun push(
        target: LightNotificationTarget,
        content: LightNotificationContent
    ): Boolean = synchronized(lock) {
        val record = surface.active(target.tag, target.pageId)
        // A PUSH decision of POST_LOCK posts the lock state and returns true; any other decision
        // leaves the surface untouched.
        decideLightNotification(record, target.key, LightNotificationEvent.PUSH) ==
            LightNotificationAction.POST_LOCK &&
            true.also { surface.post(target, LightPreviewState.LOCK, content) }
    }
}
