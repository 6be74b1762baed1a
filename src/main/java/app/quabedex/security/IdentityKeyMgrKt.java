/*
 * Holds constants for managing the own identity key and a suspend helper that waits until that key
 * is ready.
 */
package app.quabedex.security;

public final class IdentityKeyMgrKt {

    /**
     * 262144 bytes is 256 KiB.
     */
    public static final int WEB_SHARE_CIPHERTEXT_MAX_BYTES = 262144;

    private static final int PROVE_ATTEMPTS = 2;

    /**
     * Matches exactly 32 lowercase hex characters. Uppercase letters, or a length of 31 or 33, are
     * rejected.
     */
    static final kotlin.text.Regex REGISTRATION_ID = new kotlin.text.Regex("^[0-9a-f]{32}$");

    private static final java.lang.String SELF_REGISTERED = "registered";

    private static final java.lang.String KEY_HOLDER_CHALLENGE_INVALID = "key_holder_challenge_invalid";

    public static final java.lang.Object awaitIdentityKeyReady(
            app.quabedex.security.IdentityKeyState $this$awaitIdentityKeyReady,
            kotlin.jvm.functions.Function1 ensureLoading,
            kotlin.coroutines.Continuation $completion) {
        // SIGNED_OUT, LOADING, UNAVAILABLE and FAILED hand the continuation to ensureLoading and
        // return its result. READY, MISSING_SECRET and MISMATCH return the state itself without
        // loading.
        switch ($this$awaitIdentityKeyReady) {
            case SIGNED_OUT:
            case LOADING:
            case UNAVAILABLE:
            case FAILED:
            return ensureLoading.invoke($completion);
            default:
            return $this$awaitIdentityKeyReady;
        }
    }
}
