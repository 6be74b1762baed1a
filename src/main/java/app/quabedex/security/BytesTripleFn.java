/*
 * Fixes three byte arrays at construction and passes them in the same order to
 * SodiumCrypto.sealBox, signDetached or verifySignature, chosen by kind. Any kind other than 0 or
 * 1 verifies.
 */
package app.quabedex.security;

/** No-argument function bound to three byte arrays; {@code kind} chooses the crypto call. */
public final class BytesTripleFn implements m4.a_2 {
    public final int kind;
    public final byte[] publicKey;
    public final byte[] nonce;
    public final byte[] message;

    public BytesTripleFn(byte[] publicKey, byte[] nonce, byte[] message, int kind) {
        this.kind = kind;
        // The arrays are stored by reference, not copied, so changes a caller makes to them after
        // construction are seen by later invokes.
        this.publicKey = publicKey;
        this.nonce = nonce;
        this.message = message;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0: {
                return SodiumCrypto.sealBox(publicKey, nonce, message);
            }
            case 1: {
                return SodiumCrypto.signDetached(publicKey, nonce, message);
            }
            default: {
                return SodiumCrypto.verifySignature(publicKey, nonce, message);
            }
        }
    }
}
