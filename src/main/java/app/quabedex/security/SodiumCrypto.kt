/*
 * libsodium for the app's crypto callers, through the served lazysodium-java binding (JNA).
 * The library is Debian's libsodium23, handed to the binding by path so that it loads on x86-64
 * and arm64 alike. Every call runs through CryptoRuntime: sodium_init once, linkage errors sticky.
 */
package app.quabedex.security

import android.util.Log
import com.goterl.lazysodium.SodiumJava
import java.util.Base64

object SodiumCrypto {
    /**
     * The 24-byte nonce length is shared by crypto_box and XChaCha20-Poly1305. MAC_BYTES is the
     * box authenticator and XCHACHA_ABYTES is the AEAD tag, so each ciphertext is exactly 16 bytes
     * longer than its plaintext.
     */
    private const val NONCE_BYTES = 24
    private const val MAC_BYTES = 16
    private const val XCHACHA_ABYTES = 16

    /**
     * Lazy, so the native library is first loaded inside the runtime's initialize step rather than
     * when the object is first touched.
     */
    private val sodium: SodiumJava by lazy { SodiumJava(libraryPath()) }

    private val runtime = CryptoRuntime(
        initialize = { sodium.sodium_init() },
        failure = { reason -> Log.e("SodiumCrypto", "libsodium unavailable: $reason") },
    )

    /** Debian's path of libsodium23 for this machine's multiarch triplet. */
    private fun libraryPath(): String {
        // For example, os.arch "amd64" gives /usr/lib/x86_64-linux-gnu/libsodium.so.23. An
        // unlisted value such as "riscv64" is used as it stands and gives riscv64-linux-gnu.
        val triplet = when (val arch = System.getProperty("os.arch").orEmpty()) {
            "amd64", "x86_64" -> "x86_64-linux-gnu"
            "aarch64", "arm64" -> "aarch64-linux-gnu"
            else -> "$arch-linux-gnu"
        }
        return "/usr/lib/$triplet/libsodium.so.23"
    }

    fun ensureAvailable() {
        // The empty block makes the runtime do only its setup, so an unusable library is reported
        // here and not at the first real operation.
        runtime.call { }
    }

    /**
     * Standard padded encoding, matching the strict decoder below.
     */
    fun b64(bytes: ByteArray): String = Base64.getEncoder().encodeToString(bytes)

    /** Strict standard base64; throws IllegalArgumentException on anything else. */
    fun decode64(value: String): ByteArray = Base64.getDecoder().decode(value)

    fun random(count: Int): ByteArray = runtime.call {
        ByteArray(count).also { sodium.randombytes_buf(it, count) }
    }

    fun sha256(bytes: ByteArray): ByteArray = runtime.call {
        // A nonzero return from libsodium throws IllegalStateException instead of handing back an
        // unfilled 32-byte digest.
        ByteArray(32).also { check(sodium.crypto_hash_sha256(it, bytes, bytes.size.toLong()) == 0) }
    }

    /** Ed25519 pair with the 64-byte libsodium secret key. */
    internal fun signKeyPair(): SodiumKeyPair = runtime.call {
        val pk = ByteArray(32)
        val sk = ByteArray(64)
        check(sodium.crypto_sign_keypair(pk, sk) == 0)
        SodiumKeyPair(pk, sk)
    }

    internal fun boxKeyPair(): SodiumKeyPair = runtime.call {
        val pk = ByteArray(32)
        val sk = ByteArray(32)
        check(sodium.crypto_box_keypair(pk, sk) == 0)
        SodiumKeyPair(pk, sk)
    }

    internal fun kxKeyPair(): SodiumKeyPair = runtime.call {
        val pk = ByteArray(32)
        val sk = ByteArray(32)
        check(sodium.crypto_kx_keypair(pk, sk) == 0)
        SodiumKeyPair(pk, sk)
    }

    /** crypto_kx session keys; the initiator takes the client side. */
    internal fun kxSessionKeys(pair: SodiumKeyPair, remotePublicKey: ByteArray, initiator: Boolean): SodiumSessionKeys =
        runtime.call {
            require(remotePublicKey.size == 32) { "invalid_public_key" }
            val rx = ByteArray(32)
            val tx = ByteArray(32)
            // The initiator uses the client function, so its send key equals the responder's
            // receive key and the reverse. If both sides passed the same flag, the keys would not
            // pair up.
            val result = if (initiator) {
                sodium.crypto_kx_client_session_keys(rx, tx, pair.publicKey, pair.secretKey, remotePublicKey)
            } else {
                sodium.crypto_kx_server_session_keys(rx, tx, pair.publicKey, pair.secretKey, remotePublicKey)
            }
            // A nonzero result is thrown with the same message as a wrong-length key, so callers
            // see one kind of rejection.
            require(result == 0) { "invalid_public_key" }
            SodiumSessionKeys(receive = rx, send = tx)
        }

    fun signPublic(signSecretKey: ByteArray): ByteArray = runtime.call {
        // Expects the 64-byte secret from signKeyPair and reads the public half out of it.
        require(signSecretKey.size == 64) { "invalid_secret_key" }
        ByteArray(32).also { check(sodium.crypto_sign_ed25519_sk_to_pk(it, signSecretKey) == 0) }
    }

    fun boxPublic(boxSecretKey: ByteArray): ByteArray = runtime.call {
        require(boxSecretKey.size == 32) { "invalid_secret_key" }
        // Recomputes the X25519 public key as the secret times the base point.
        ByteArray(32).also { check(sodium.crypto_scalarmult_base(it, boxSecretKey) == 0) }
    }

    /** Detached Ed25519 signature (64 bytes). */
    fun sign(message: ByteArray, signSecretKey: ByteArray): ByteArray = runtime.call {
        require(signSecretKey.size == 64) { "invalid_secret_key" }
        ByteArray(64).also {
            check(sodium.crypto_sign_detached(it, null, message, message.size.toLong(), signSecretKey) == 0)
        }
    }

    fun verify(signature: ByteArray, message: ByteArray, publicKey: ByteArray): Boolean = runtime.call {
        // Wrong sizes short-circuit to false before the native call, so a bad input reads as a
        // failed verification rather than an exception.
        signature.size == 64 && publicKey.size == 32 &&
            sodium.crypto_sign_verify_detached(signature, message, message.size.toLong(), publicKey) == 0
    }

    /** A 32-byte X25519 key that is not of low order (its shared secret is not all zero). */
    fun isValidBoxPublicKey(publicKey: ByteArray): Boolean = runtime.call {
        if (publicKey.size != 32) return@call false
        // A fresh random scalar is used, so no stored key takes part in the test.
        // crypto_scalarmult returns nonzero when the product is all zero, which is the low-order
        // case.
        val scalar = random(32)
        val shared = ByteArray(32)
        try {
            sodium.crypto_scalarmult(shared, scalar, publicKey) == 0
        } finally {
            // Both buffers are wiped on every path, including when the native call throws.
            scalar.fill(0)
            shared.fill(0)
        }
    }

    /** crypto_box_easy with a random 24-byte nonce. */
    fun box(message: ByteArray, recipientPublicKey: ByteArray, senderSecretKey: ByteArray): SodiumBox = runtime.call {
        require(recipientPublicKey.size == 32 && senderSecretKey.size == 32) { "invalid_key" }
        val nonce = random(NONCE_BYTES)
        // A 10-byte message gives a 26-byte ciphertext.
        val out = ByteArray(message.size + MAC_BYTES)
        check(
            sodium.crypto_box_easy(out, message, message.size.toLong(), nonce, recipientPublicKey, senderSecretKey) == 0
        ) { "box_failed" }
        // The nonce and ciphertext travel separately as base64; openBox decodes them with the same
        // split.
        SodiumBox(b64(nonce), b64(out))
    }

    @Throws(E2EEEnvelopeException::class)
    fun openBox(box: SodiumBox, senderPublicKey: ByteArray, recipientSecretKey: ByteArray): ByteArray = runtime.call {
        val nonce = decode64Envelope(box.nonce)
        val cipher = decode64Envelope(box.ciphertext)
        // All lengths are checked before the native call. A ciphertext shorter than the MAC would
        // otherwise make a negative output size at the next line.
        if (nonce.size != NONCE_BYTES || cipher.size < MAC_BYTES || senderPublicKey.size != 32 || recipientSecretKey.size != 32) {
            throw E2EEEnvelopeException("invalid_e2ee_envelope")
        }
        val out = ByteArray(cipher.size - MAC_BYTES)
        if (sodium.crypto_box_open_easy(out, cipher, cipher.size.toLong(), nonce, senderPublicKey, recipientSecretKey) != 0) {
            // authenticationFailed separates a wrong key or altered data from a malformed
            // envelope, which is thrown without the flag.
            throw E2EEEnvelopeException("invalid_e2ee_envelope", authenticationFailed = true)
        }
        out
    }

    /** XChaCha20-Poly1305 (IETF) with associated data; the nonce is random unless given. */
    fun xchachaSeal(plain: ByteArray, aad: ByteArray, key: ByteArray, nonce: ByteArray? = null): SodiumBox = runtime.call {
        require(key.size == 32) { "invalid_key" }
        val n = nonce?.copyOf() ?: random(NONCE_BYTES)
        // The length is checked after the nonce is chosen, so a caller-given nonce of the wrong
        // length fails with invalid_nonce.
        require(n.size == NONCE_BYTES) { "invalid_nonce" }
        val out = ByteArray(plain.size + XCHACHA_ABYTES)
        // outLen is only filled by the binding and is not read, because out is already sized to
        // plain plus the 16-byte tag. An empty plaintext yields a tag-only 16-byte output.
        val outLen = LongArray(1)
        check(
            sodium.crypto_aead_xchacha20poly1305_ietf_encrypt(
                out, outLen, plain, plain.size.toLong(), aad, aad.size.toLong(), null, n, key
            ) == 0
        ) { "seal_failed" }
        SodiumBox(b64(n), b64(out))
    }

    @Throws(E2EEEnvelopeException::class)
    fun xchachaOpen(box: SodiumBox, aad: ByteArray, key: ByteArray): ByteArray = runtime.call {
        val nonce = decode64Envelope(box.nonce)
        val cipher = decode64Envelope(box.ciphertext)
        // Same pre-checks as openBox, here against the AEAD tag length.
        if (nonce.size != NONCE_BYTES || cipher.size < XCHACHA_ABYTES || key.size != 32) {
            throw E2EEEnvelopeException("invalid_e2ee_envelope")
        }
        val out = ByteArray(cipher.size - XCHACHA_ABYTES)
        val outLen = LongArray(1)
        // The null argument is the unused nsec parameter, placed before the ciphertext, whereas
        // encrypt takes it after the associated data.
        val result = sodium.crypto_aead_xchacha20poly1305_ietf_decrypt(
            out, outLen, null, cipher, cipher.size.toLong(), aad, aad.size.toLong(), nonce, key
        )
        if (result != 0) throw E2EEEnvelopeException("invalid_e2ee_envelope", authenticationFailed = true)
        out
    }

    /**
     * Turns a base64 IllegalArgumentException into E2EEEnvelopeException, so both open functions
     * throw one exception type for any bad envelope, with the cause kept.
     */
    private fun decode64Envelope(value: String): ByteArray = try {
        decode64(value)
    } catch (e: IllegalArgumentException) {
        throw E2EEEnvelopeException("invalid_e2ee_envelope", e)
    }
}
