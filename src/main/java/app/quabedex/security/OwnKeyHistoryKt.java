/*
 * Holds constants only. SIGN_PK_PATTERN accepts exactly 43 base64 characters plus one trailing
 * '=', 44 characters in all.
 */
package app.quabedex.security;

public final class OwnKeyHistoryKt {
    public static final int OWN_KEY_HISTORY_KEEP = 8;
    private static final String LOG_TAG = "OwnKeyHistory";
    private static final String FIELD_SIGN_PK = "sign_pk";
    private static final String FIELD_VERSION = "key_version";
    private static final String SIGN_PK_PATTERN = "^[A-Za-z0-9+/]{43}=$";
}
