/*
 * Generates and checks request ids: make encodes 16 random bytes as unpadded url-safe base64, and
 * valid accepts only text that this encoding would produce.
 */
package app.quabedex.findme

import android.util.Base64
import app.quabedex.security.SodiumCrypto

/**
 * Location request IDs: 16 random bytes as canonical *unpadded* url-base64 text (22 chars).
 */
internal object LocationRequestID {
    const val BYTE_COUNT = 16
    private val canonicalChars = "[A-Za-z0-9_-]{22}".toRegex()

    fun make(): String = _encode(SodiumCrypto.random(BYTE_COUNT))

    // Must stay EXACTLY canonical. Android Base64 has no strict mode, so the decoded
    // bytes are encoded again and compared with the input.
    fun valid(id: String?): Boolean {
        if (id == null) return false
        if (!id.matches(canonicalChars)) return false
        val bytes = Base64.decode(id, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        // 22 characters hold 132 bits but 16 bytes use only 128, so a last character with nonzero
        // spare bits decodes yet re-encodes differently and is rejected.
        return bytes.size == BYTE_COUNT && _encode(bytes) == id
    }

    private fun _encode(bytes: ByteArray) =
        Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
}
