/*
 * Maps a failure code string to a PingFailureKind by exact, case-sensitive match, with UNKNOWN as
 * the catch-all.
 */
package app.quabedex.findme;

public final class PingFailureKindKt {
    public static final PingFailureKind pingFailureKind(String code) {
        // The null check is needed because switching on a null String throws NullPointerException.
        if (code != null) {
            switch (code) {
                case "permission_denied":
                    return PingFailureKind.PERMISSION;
                case "location_timeout":
                // Timeout and unavailable both map to LOCATION, so callers cannot tell them apart.
                case "location_unavailable":
                    return PingFailureKind.LOCATION;
                case "not_friends":
                    return PingFailureKind.NOT_FRIENDS;
                case "no_response":
                    return PingFailureKind.RESPONSE;
                case "blocked":
                // Both spellings of blocked collapse into BLOCKED.
                case "blocked_by_user":
                    return PingFailureKind.BLOCKED;
                case "cannot_watch_self":
                    return PingFailureKind.SELF;
                case "user_not_found":
                    return PingFailureKind.USER_GONE;
                case "request_failed":
                    return PingFailureKind.REQUEST;
                case "recipient_key_unverified":
                    return PingFailureKind.KEY_UNVERIFIED;
                case "recipient_key_anomaly":
                    return PingFailureKind.KEY_ANOMALY;
                case "recipient_key_loading":
                    return PingFailureKind.KEY_LOADING;
                case "recipient_key_unavailable":
                    return PingFailureKind.KEY_UNAVAILABLE;
                case "recipient_key_missing":
                    return PingFailureKind.KEY_MISSING;
                case "owner_consent_required":
                    return PingFailureKind.OWNER_CONSENT;
                case "owner_identity_unavailable":
                    return PingFailureKind.OWNER_IDENTITY;
                case "owner_report_failed":
                    return PingFailureKind.OWNER_REPORT;
                case "owner_location_error":
                    return PingFailureKind.OWNER_LOCATION_ERROR;
            }
        }
        // Reached for null and for any unlisted code, including other casing or surrounding
        // whitespace. For example, "Blocked" or " blocked" yields UNKNOWN.
        return PingFailureKind.UNKNOWN;
    }
}
