package app.quabedex.security

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.security.MessageDigest
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Derives 32-byte session keys from a shared secret and two labels.
 */
object SessionKeyDerivation {

    const val KEY_BYTES = 32
    private const val SALT_DOMAIN = "yino-session-key-extract-v2"
    private const val INFO_DOMAIN = "yino-session-key-v2"

    private fun _hmac(key: ByteArray, message: ByteArray): ByteArray {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(key, "HmacSHA256"))
        return mac.doFinal(message)
    }

    /**
     * The 32-byte key bound to (domain, context). Deterministic in its three
     * inputs; every label is length-prefixed, so distinct label pairs cannot
     * produce the same info.
     */
    fun derive(secret: ByteArray, domain: String, context: String): ByteArray {
        require(secret.size == KEY_BYTES && domain.isNotEmpty() && context.isNotEmpty())
        val info = ByteArrayOutputStream().apply {
            DataOutputStream(this).use { data ->
                listOf(INFO_DOMAIN, domain, context).forEach { value ->
                    val bytes = value.toByteArray(Charsets.UTF_8)
                    // A big-endian 4-byte length of the UTF-8 bytes, not of the characters, so "é"
                    // is prefixed with 2.
                    data.writeInt(bytes.size)
                    data.write(bytes)
                }
                // The expand block counter. One HMAC-SHA256 output is exactly KEY_BYTES, so a
                // single block with counter 1 is enough.
                data.writeByte(0x01)
            }
        }.toByteArray()
        // Extract with a fixed salt hashed from SALT_DOMAIN, then a single
        // expand block over the info; the intermediate key is wiped afterwards.
        val salt = MessageDigest.getInstance("SHA-256")
            .digest(SALT_DOMAIN.toByteArray(Charsets.UTF_8))
        var pseudorandomKey = _hmac(salt, secret)
        return try {
            _hmac(pseudorandomKey, info)
        } finally {
            // The key is wiped even if expand throws. The returned key is not wiped and belongs to
            // the caller.
            pseudorandomKey.fill(0)
        }
    }
}
