package app.quabedex.security;

public final class IdentityKeyDepsKt {
    /**
     * Log tag shared by identity key management code.
     */
    private static final String LOG_TAG = "IdentityKeyMgr";

    /** Nonce length in bytes. */
    private static final int NONCE_BYTES = 24;
}
