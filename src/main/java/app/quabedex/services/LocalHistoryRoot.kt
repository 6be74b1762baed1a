/*
 * Holds 32 random root bytes, kept as 64 lowercase hex characters, and derives an AES key for each
 * namespace with HKDF over a fixed salt.
 */
package app.quabedex.services

import java.security.SecureRandom
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

class LocalHistoryRoot private constructor(private val bytes: ByteArray) {
    fun subkey(namespace: String): SecretKey {
        // Different namespace strings give different 32-byte keys from the same root.
        val material = LocalHistoryHkdf.derive(
            bytes,
            HKDF_SALT.toByteArray(Charsets.UTF_8),
            namespace.toByteArray(Charsets.UTF_8),
            32,
        )
        return SecretKeySpec(material, "AES")
    }

    companion object {
        const val BYTES = 32
        const val HKDF_SALT = "EXAMPLE-LOCAL-HKDF-1"
        private const val HEX = "0123456789abcdef"

        /**
         * Returns the hex form, not a root; pass it to decode before use.
         */
        fun generate(random: SecureRandom = SecureRandom()): String =
            ByteArray(BYTES).also(random::nextBytes).joinToString("") { "%02x".format(it.toInt() and 255) }

        fun decode(hex: String): LocalHistoryRoot {
            // Only exactly 64 lowercase hex characters pass; uppercase fails.
            require(hex.length == BYTES * 2 && hex.all { it in HEX }) {
                "local_history_root_invalid"
            }
            // For example, "a5" gives high 10 shl 4 = 160 and low 5, so byte 165, stored as -91.
            val out = ByteArray(BYTES) { index ->
                val high = HEX.indexOf(hex[index * 2]) shl 4
                val low = HEX.indexOf(hex[index * 2 + 1])
                (high or low).toByte()
            }
            return LocalHistoryRoot(out)
        }
    }
}
