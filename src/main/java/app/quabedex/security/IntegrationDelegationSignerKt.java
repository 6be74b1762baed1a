/*
 * Fixed byte sizes, a protocol number, a domain string and id patterns used in signing integration
 * delegations.
 */
package app.quabedex.security;

public final class IntegrationDelegationSignerKt {

    private static final int KEY_BYTES = 32;

    private static final int SIGNATURE_BYTES = 64;

    private static final int OWNER_ID_MAX_BYTES = 32;

    private static final long DELEGATION_PROTO = 2L;

    private static final java.lang.String DELEGATION_DOMAIN = "yino-integration-delegation-v2";

    /**
     * Exactly 16 characters, each a letter, digit, underscore or hyphen.
     */
    static final kotlin.text.Regex API_KEY_ID_PATTERN = new kotlin.text.Regex("^[A-Za-z0-9_-]{16}$");

    /**
     * Exactly 64 lowercase hex characters, which is a 32-byte value written in hex.
     */
    static final kotlin.text.Regex HEX_HASH_PATTERN = new kotlin.text.Regex("^[0-9a-f]{64}$");
}
