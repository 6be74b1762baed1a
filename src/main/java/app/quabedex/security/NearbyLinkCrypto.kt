/*
 * Cryptography for one nearby link. Keys are derived from the peer's public key and this side's
 * role; data is then sealed, opened, tagged and verified, and the link is finally closed.
 */
package app.quabedex.security

interface NearbyLinkCrypto {

    fun derive(peerPublicKey: ByteArray, initiator: Boolean)

    fun seal(plaintext: ByteArray, aad: ByteArray): ByteArray

    fun open(ciphertext: ByteArray, aad: ByteArray): ByteArray

    fun close()

    val publicKey: ByteArray

    fun tag(data: ByteArray): ByteArray

    fun verify(message: ByteArray, signature: ByteArray, publicKey: ByteArray): Boolean
}
