/*
 * Encrypts and decrypts locally stored history strings with AES-GCM, binding each envelope to this
 * namespace and the entry name through associated data. seal always writes the current prefix with
 * the subkey derived from root for the namespace. open accepts current envelopes, legacy envelopes
 * decrypted with the legacy key, and JSON-like plaintext, which it returns unchanged. Both apply
 * the same size limit.
 */
package app.quabedex.services

import android.util.Base64
import java.nio.ByteBuffer
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

class LocalHistoryCipher(
    private val namespace: String,
    root: LocalHistoryRoot,
    private val legacy: LocalHistoryLegacyKey = KeystoreLegacyKey(namespace),
    private val encode: (ByteArray) -> String = ::encodeBase64,
    private val decode: (String) -> ByteArray = ::decodeBase64,
) {
    private val key: SecretKey = root.subkey(namespace)
    private val random = SecureRandom()

    fun open(name: String, raw: String, allowUnparsed: Boolean = false): String {
        if (!encrypted(raw)) {
            // The character count is checked first, so an oversized string is rejected before its
            // UTF-8 bytes are built.
            require(
                raw.length <= MAX_BYTES &&
                    raw.toByteArray(Charsets.UTF_8).size <= MAX_BYTES,
            ) { "local_history_capacity" }
            require(plausiblePlaintext(raw, allowUnparsed)) { "local_history_unknown_format" }
            return raw
        }
        val current = current(raw)
        // A string under the reserved prefix but with an unknown version fails here rather than
        // being treated as plaintext.
        require(current || legacyEncrypted(raw)) { "local_history_invalid_envelope" }
        val prefix = if (current) PREFIX else LEGACY_PREFIX
        val encoded = raw.removePrefix(prefix)
        // Caps the Base64 text at the length of the largest valid envelope before decoding it.
        // (n+2)/3*4 is the padded Base64 length of n bytes; for example, a 29-byte envelope (12
        // nonce, 1 data, 16 tag) gives 40 characters.
        require(encoded.length <= ((MAX_BYTES + NONCE_BYTES + TAG_BITS / 8 + 2) / 3 * 4)) { "local_history_invalid_envelope" }
        val bytes = decode(encoded)
        // The decoded layout is nonce, then ciphertext, then a 16-byte tag, so an empty value
        // still takes 28 bytes.
        require(bytes.size in (NONCE_BYTES + TAG_BITS / 8)..(NONCE_BYTES + MAX_BYTES + TAG_BITS / 8)) {
            "local_history_invalid_envelope"
        }
        // Only legacy envelopes need the legacy key, and a missing one fails with
        // local_history_key_missing.
        val cipherKey = if (current) key else checkNotNull(legacy.key()) { "local_history_key_missing" }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding").apply {
            init(Cipher.DECRYPT_MODE, cipherKey, GCMParameterSpec(TAG_BITS, bytes, 0, NONCE_BYTES))
            // The associated data uses the matched prefix. An envelope relabelled to another
            // version, name or namespace therefore fails the tag check in doFinal.
            updateAAD(aad(prefix, name))
        }
        // A fresh decoder reports malformed UTF-8 as an error instead of substituting replacement
        // characters.
        return Charsets.UTF_8.newDecoder().decode(
            ByteBuffer.wrap(cipher.doFinal(bytes, NONCE_BYTES, bytes.size - NONCE_BYTES)),
        ).toString()
    }

    fun retireLegacyKey() = legacy.retire()

    fun seal(name: String, value: String): String {
        require(value.length <= MAX_BYTES && value.toByteArray(Charsets.UTF_8).size <= MAX_BYTES) {
            "local_history_capacity"
        }
        // Each call draws a new 12-byte nonce, and the output puts it before the ciphertext,
        // matching the layout open reads.
        val iv = ByteArray(NONCE_BYTES).also(random::nextBytes)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(TAG_BITS, iv))
        cipher.updateAAD(aad(PREFIX, name))
        return "$PREFIX${encode(iv + cipher.doFinal(value.toByteArray(Charsets.UTF_8)))}"
    }

    private fun aad(prefix: String, name: String): ByteArray =
        "$prefix$namespace\u0000$name".toByteArray(Charsets.UTF_8)

    companion object {
        const val MAX_BYTES = 64 * 1024 * 1024
        const val PREFIX = "YINO-LOCAL-AEAD-2:"
        const val LEGACY_PREFIX = "YINO-LOCAL-AEAD-1:"
        private const val RESERVED = "YINO-LOCAL-AEAD-"
        private const val NONCE_BYTES = 12
        private const val TAG_BITS = 128

        fun current(raw: String) = raw.startsWith(PREFIX)

        fun legacyEncrypted(raw: String) = raw.startsWith(LEGACY_PREFIX)

        fun encrypted(raw: String) = raw.startsWith(RESERVED)

        fun plausiblePlaintext(raw: String, allowUnparsed: Boolean) =
            allowUnparsed || raw.trimStart().startsWith("{") || raw.trim() == "null"

        private fun encodeBase64(value: ByteArray): String =
            Base64.encodeToString(value, Base64.NO_WRAP)

        private fun decodeBase64(value: String): ByteArray =
            Base64.decode(value, Base64.NO_WRAP)
    }
}
