package app.quabedex.security;

/**
 * Crypto boundary for the identity key: generation, public-key derivation, nonces and signing.
 */
public interface IdentityCrypto {

    void ensureAvailable();

    IdentityPublicKey derivePublic(String userId, IdentitySecretRecord record);

    String nonce();

    String sign(byte[] data, IdentitySecretRecord identity);

    IdentitySecretRecord generate();
}
