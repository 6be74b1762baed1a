/*
 * Collects the fixed string codes for push-to-talk session endings, a key-change notice, a
 * microphone denial and a reason field name. Senders and readers compare against this one set of
 * constants.
 */
package app.quabedex.ptt;

public final class PttErrorCodes {
    public static final PttErrorCodes INSTANCE;
    public static final int $stable = 0;
    public static final String ENDED_KEY_ANOMALY = "ptt_session_ended_key_anomaly";
    public static final String ENDED_LOCAL_STORAGE = "ptt_session_ended_local_storage_unavailable";
    public static final String ENDED_NO_AUTHOR = "ptt_session_ended_no_author";
    public static final String JOIN_KEY_CHANGED_NEXT_SESSION = "ptt_key_changed_next_session";
    public static final String KEY_EXCLUDED_REASON_FIELD = "key_excluded_reason";
    public static final String LOCAL_STORAGE_REASON = "local_storage_unavailable";
    /**
     * The constant is named MIC_WAITING but its value is "mic_denied"; matching is against the
     * value, not the name.
     */
    public static final String MIC_WAITING = "mic_denied";

    private PttErrorCodes() {
    }

    static {
        // This is the only instance; the private constructor prevents any other.
        PttErrorCodes pttErrorCodes = new PttErrorCodes();
        INSTANCE = pttErrorCodes;
    }
}
