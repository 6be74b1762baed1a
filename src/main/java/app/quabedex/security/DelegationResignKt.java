/*
 * Holds constants only: two public string codes, a private log tag and a 60000 ms interval.
 */
package app.quabedex.security;

public final class DelegationResignKt {
    public static final String DELEGATION_ALREADY_RESIGNED_CODE = "delegation_already_resigned";
    public static final String DELEGATION_RESIGN_STALE_CODE = "delegation_resign_stale";
    private static final String LOG_TAG = "DelegationResign";
    /**
     * 60000 ms is 60 seconds.
     */
    public static final long RESIGN_FOREGROUND_MIN_INTERVAL_MS = 60000L;
}
