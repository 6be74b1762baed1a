package app.quabedex.security;

/**
 * Thrown when end-to-end encryption is not available.
 */
public final class CryptoUnavailableException extends IllegalStateException {
    /**
     * Stability marker value kept as a constant field.
     */
    public static final int $stable = 8;

    public CryptoUnavailableException() {
        // The message is a fixed code string rather than prose, so callers can match on it.
        super("e2ee_unavailable");
    }
}
