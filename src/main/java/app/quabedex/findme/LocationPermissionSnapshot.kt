package app.quabedex.findme

/**
 * Point-in-time permission state. The asked and rationale flags default to false, so a snapshot
 * built without them never reports a permanent denial.
 */
internal data class LocationPermissionSnapshot(
    val sdkInt: Int,
    val hasForeground: Boolean,
    val hasBackgroundGrant: Boolean,
    val foregroundRationale: Boolean = false,
    val backgroundRationale: Boolean = false,
    val foregroundAsked: Boolean = false,
    val backgroundAsked: Boolean = false,
) {
    /**
     * Permanent-denial detection: the background permission is not
     * granted, it has been asked for at least once, and no rationale
     * is to be shown.
     */
    val backgroundPermanentlyDenied: Boolean
        get() = !hasBackgroundGrant && backgroundAsked && !backgroundRationale

    /** Symmetric permanent-denial state for the foreground permission. */
    val foregroundPermanentlyDenied: Boolean
        get() = !hasForeground && foregroundAsked && !foregroundRationale

    // Below API 29 the foreground grant is enough.
    val isComplete: Boolean
        get() = hasForeground && (sdkInt < 29 || hasBackgroundGrant)
}
