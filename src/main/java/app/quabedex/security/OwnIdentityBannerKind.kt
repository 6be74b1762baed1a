package app.quabedex.security

/**
 * The kind of banner shown for a problem with our own identity key, never a peer's.
 * [canReset] says whether the banner offers a reset.
 */
internal enum class OwnIdentityBannerKind(val canReset: Boolean) {
    /** The identity secret is missing. */
    MISSING(canReset = true),

    /** The stored identity does not match the key found. */
    REPLACED(canReset = true),

    /** The key cannot be read right now; reset is not offered. */
    UNAVAILABLE(canReset = false),

    /** Reading the key failed; reset is not offered. */
    FAILED(canReset = false),

    /**
     * The semicolon ends the entries so the companion object can follow.
     */
    ;

    companion object {
        fun of(state: IdentityKeyState): OwnIdentityBannerKind? =
            when (state) {
                IdentityKeyState.MISSING_SECRET -> MISSING
                IdentityKeyState.MISMATCH -> REPLACED
                IdentityKeyState.UNAVAILABLE -> UNAVAILABLE
                IdentityKeyState.FAILED -> FAILED
                // Null means no banner is shown for these states.
                IdentityKeyState.SIGNED_OUT,
                IdentityKeyState.LOADING,
                IdentityKeyState.READY,
                -> null
            }
    }
}
