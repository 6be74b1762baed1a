/*
 * Turns an optional text flag into a boolean.
 */
@file:JvmName("LightNotificationMgrKt")

package app.quabedex.services

/**
 * Only "1" or any-case "true" give true; null gives false.
 */
internal fun notificationVibrationRequested(vibrate: String?): Boolean =
    vibrate == "1" || vibrate.equals("true", ignoreCase = true)
