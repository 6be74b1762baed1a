/*
 * Key and state read from a shown notification's extras, null when absent.
 */
package app.quabedex.services

internal data class LightNotificationRecord(
    val key: String?,
    val state: LightPreviewState?
)
