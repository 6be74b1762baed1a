/*
 * Lists the states of this device's own identity key. Each state records whether communication is
 * allowed, which is true only for READY. getLacksOwnKey groups the two states in which the key is
 * proven absent or different on this device.
 */
package app.quabedex.security;

public enum IdentityKeyState {

    /** No authenticated signed-in session exists for key management. */
    SIGNED_OUT(false),

    /** Own key is being read, registered, verified, or reset. */
    LOADING(false),

    /** Own key is verified and key-share uploads may proceed. */
    READY(true),

    /** Signed-in services are unavailable before a secret is known to exist. */
    UNAVAILABLE(false),

    /** Registry proves a key exists, but this device has no matching secret. */
    MISSING_SECRET(false),

    /** Registry and local secret prove two different keys. */
    MISMATCH(false),

    /** Another self-verification or reset operation failed. */
    FAILED(false);

    public final boolean getAllowsCommunication() {
        return this.allowsCommunication;
    }

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }

    /**
     * Set once per constant by the constructor; READY is the only constant built with true.
     */
    private final boolean allowsCommunication;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    IdentityKeyState(
            boolean allowsCommunication) {
        this.allowsCommunication = allowsCommunication;
    }

    /** True only when the absence is proven to be local rather than a startup race. */
    public final boolean getLacksOwnKey() {
        // LOADING, UNAVAILABLE, FAILED and SIGNED_OUT yield false here, even though their
        // allowsCommunication is also false.
        return this == MISSING_SECRET || this == MISMATCH;
    }
}
