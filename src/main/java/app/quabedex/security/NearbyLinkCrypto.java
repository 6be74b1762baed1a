/*
 * Cryptography for one nearby link. Keys are derived from the peer's public key and this side's
 * role; data is then sealed, opened, tagged and verified, and the link is finally closed.
 */
package app.quabedex.security;

public interface NearbyLinkCrypto {

    void derive(byte[] peerPublicKey, boolean initiator);

    byte[] seal(byte[] plaintext, byte[] aad);

    byte[] open(byte[] ciphertext, byte[] aad);

    void close();

    byte[] getPublicKey();

    byte[] tag(byte[] data);

    boolean verify(byte[] message, byte[] signature, byte[] publicKey);
}
