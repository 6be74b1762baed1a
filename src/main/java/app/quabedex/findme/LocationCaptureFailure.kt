/*
 * Small rules for how a failed location capture is reported. The consent fallback applies only to
 * "owner_consent_required" when there is no target start time, no end time and no stale fallback.
 */
package app.quabedex.findme

fun findMeConsentFallbackAllowed(
    reason: String?,
    targetStartedAt: Long?,
    targetEndedAt: Long?,
    staleFallbackAllowed: Boolean,
): Boolean =
    reason == "owner_consent_required" &&
        targetStartedAt == null &&
        targetEndedAt == null &&
        !staleFallbackAllowed

/**
 * A missing permission or disabled location services overrides whatever reason was passed in.
 */
fun locationCaptureFailureReason(reason: String, hasPermission: Boolean, servicesEnabled: Boolean): String =
    when {
        !hasPermission || !servicesEnabled -> "permission_denied"
        else -> reason
    }

fun locationServiceErrorLogLine(errorClass: String): String =
    "One-shot location failed: reason=owner_location_error provider=$errorClass"
