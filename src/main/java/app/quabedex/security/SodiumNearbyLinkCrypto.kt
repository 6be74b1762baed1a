/*
 * Holds one side of an encrypted nearby link. It keeps a key-exchange pair, session keys derived
 * once from the peer's public key, and an HMAC key derived from a shared secret. create builds the
 * rendezvous key and the pair. derive turns the pair into send and receive keys and wipes the
 * secret, and seal and open then frame records as nonce plus ciphertext. tag works from creation
 * until close, without derive, and close zeroes every key.
 */
package app.quabedex.security

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class SodiumNearbyLinkCrypto private constructor(
    pair: SodiumKeyPair,
    private val rendezvousKey: ByteArray,
) : NearbyLinkCrypto {
    /**
     * Copied so that publicKey stays readable after derive or close drops the pair.
     */
    private val key: ByteArray = pair.publicKey.copyOf()
    private var pair: SodiumKeyPair? = pair
    private var keys: SodiumSessionKeys? = null
    private var closed: Boolean = false

    override val publicKey: ByteArray get() = key.copyOf()

    override fun derive(remotePublicKey: ByteArray, initiator: Boolean) {
        // Only one derive is allowed; a second call, or one after close, fails here.
        check(!closed && keys == null) { "closed" }
        val pair = requireNotNull(pair)
        try {
            keys = SodiumCrypto.kxSessionKeys(pair, remotePublicKey, initiator)
        } finally {
            pair.secretKey.fill(0)
            this.pair = null
        }
    }

    override fun seal(plaintext: ByteArray, aad: ByteArray): ByteArray {
        check(!closed) { "closed" }
        // Before derive, keys is null and requireNotNull throws.
        val box = SodiumCrypto.xchachaSeal(plaintext, aad, requireNotNull(keys).send)
        // Raw nonce bytes then raw ciphertext, the layout open splits at byte 24.
        return SodiumCrypto.decode64(box.nonce) + SodiumCrypto.decode64(box.ciphertext)
    }

    override fun open(box: ByteArray, aad: ByteArray): ByteArray {
        // A record is a 24-byte nonce followed by the ciphertext.
        check(!closed && box.size >= 40) { "invalid_record" }
        return SodiumCrypto.xchachaOpen(
            SodiumBox(
                nonce = SodiumCrypto.b64(box.copyOfRange(0, 24)),
                ciphertext = SodiumCrypto.b64(box.copyOfRange(24, box.size)),
            ),
            aad,
            requireNotNull(keys).receive,
        )
    }

    override fun tag(message: ByteArray): ByteArray {
        check(!closed) { "closed" }
        return Mac.getInstance("HmacSHA256").run {
            init(SecretKeySpec(rendezvousKey, "HmacSHA256"))
            doFinal(message)
        }
    }

    override fun verify(signature: ByteArray, message: ByteArray, publicKey: ByteArray): Boolean =
        SodiumCrypto.verify(signature, message, publicKey)

    override fun close() {
        closed = true
        // Zeroes whatever is still held, so close also works before derive and when called twice.
        pair?.secretKey?.fill(0)
        pair = null
        keys?.let { it.receive.fill(0); it.send.fill(0) }
        keys = null
        rendezvousKey.fill(0)
    }

    companion object {
        fun create(
            secret: ByteArray,
            purpose: NearbyHandshake.Purpose,
            context: String,
            epoch: Long,
            pair: SodiumKeyPair? = null,
        ): SodiumNearbyLinkCrypto {
            val rendezvous = NearbyWireV4.rendezvousKey(secret, purpose, context, epoch)
            var generated: SodiumKeyPair? = null
            try {
                // A supplied pair is copied, so wiping on derive or on failure never touches the
                // caller's arrays.
                generated = pair?.let { SodiumKeyPair(it.publicKey.copyOf(), it.secretKey.copyOf()) } ?: SodiumCrypto.kxKeyPair()
                require(generated.publicKey.size == 32 && generated.secretKey.size == 32) { "invalid_context" }
                return SodiumNearbyLinkCrypto(generated, rendezvous)
            } catch (failure: Throwable) {
                // On any failure, including a wrong key size, both the new secret and the
                // rendezvous key are zeroed before rethrowing.
                generated?.secretKey?.fill(0)
                rendezvous.fill(0)
                throw failure
            }
        }
    }
}
