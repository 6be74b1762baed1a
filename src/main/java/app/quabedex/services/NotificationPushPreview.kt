/*
 * Decides which page a notification launch may open and whether a push or preview event should
 * post a notification. A light-scheme launch is accepted only when the parsed target matches the
 * current page, environment and session scope. decideLightNotification compares the stored
 * record's key and state to choose between posting lock content, posting preview content or
 * skipping.
 */
package app.quabedex.services

/** Job kind used for notification-preview work. */
internal const val LIGHT_PREVIEW_JOB_KIND = "notification_preview"

internal const val LIGHT_PREVIEW_IMMEDIATE_MS = 2_500L

internal const val LIGHT_PREVIEW_IDENTITY_WAIT_MS = 3_000L

internal const val LIGHT_PREVIEW_JOB_BUDGET_MS = 25_000L

internal const val PAGE_DETAIL_PURPOSE_PUSH_PREVIEW = "push_preview"

private const val LIGHT_TAG_PREFIX = "light"
private const val NOTIFICATION_DELIVERY = 1
private const val LIGHT_LAUNCH_SCHEME = "yino-light"

/**
 * Returns the page to open for a notification launch, or null. A light-scheme
 * launch must match the current page, environment and session scope.
 */
internal fun notificationLaunchPageId(
    action: String?,
    pageId: Int,
    currentSession: AuthSession?,
    currentEnv: ServerEnv,
): Int? {
    // Page ids of zero or below never open a page.
    if (pageId <= 0) return null
    // Actions without the light scheme, including a null action, need only a positive page id.
    if (action != null && action.startsWith("$LIGHT_LAUNCH_SCHEME://")) {
        // A light action that cannot be parsed yields null, not the raw page id.
        val expected = LightNotificationTarget.parseLaunch(action) ?: return null
        if (currentSession == null ||
            pageId != expected.pageId ||
            currentEnv != expected.env ||
            currentSession.env != expected.env ||
            currentSession.workScope() != expected.scope
        ) return null
    }
    return pageId
}

/**
 * A push posts the lock notification unless the same key already shows
 * content; a preview replaces only a matching lock notification.
 */
internal fun decideLightNotification(
    record: LightNotificationRecord?,
    key: String,
    event: LightNotificationEvent,
): LightNotificationAction = when (event) {
    LightNotificationEvent.PUSH -> {
        // For example, a push for key k whose record is k in CONTENT is skipped, so the lock
        // notification never covers content already shown.
        if (record?.key == key && record.state == LightPreviewState.CONTENT) LightNotificationAction.SKIP
        else LightNotificationAction.POST_LOCK
    }
    LightNotificationEvent.PREVIEW -> {
        // A preview posts content only over a lock notification with the same key; any other
        // record, or none, is skipped.
        if (record?.key == key && record.state == LightPreviewState.LOCK) LightNotificationAction.POST_CONTENT
        else LightNotificationAction.SKIP
    }
}
