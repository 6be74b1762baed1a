/*
 * Derives a discovery UUID from a 16-byte token, a purpose and an active flag. The first 10 token
 * bytes are kept, and 6 bytes from a SHA-256 over a length-prefixed context are appended, so a
 * different purpose or flag gives a different tail for the same token.
 */
package app.quabedex.security

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.nio.ByteBuffer
import java.util.UUID

object NearbyDiscovery {
    const val PREFIX_BYTES = 10
    const val TOKEN_BYTES = 16

    fun uuid(token: ByteArray, purpose: NearbyHandshake.Purpose, active: Boolean): UUID {
        require(token.size == TOKEN_BYTES) { "invalid discovery token" }
        val context = ByteArrayOutputStream()
        DataOutputStream(context).use { output ->
            fun field(value: ByteArray) { output.writeInt(value.size); output.write(value) }
            field("yino-nearby-discovery-v3".toByteArray(Charsets.UTF_8))
            field(byteArrayOf(purpose.wire.toByte()))
            field(byteArrayOf(if (active) 1 else 0))
            field(token)
        }
        val tag = SodiumCrypto.sha256(context.toByteArray()).copyOfRange(26, 32)
        val bytes = token.copyOfRange(0, PREFIX_BYTES) + tag
        // Set the UUID version 4 and variant bits.
        bytes[6] = ((bytes[6].toInt() and 0x0f) or 0x40).toByte()
        bytes[8] = ((bytes[8].toInt() and 0x3f) or 0x80).toByte()
        val buffer = ByteBuffer.wrap(bytes)
        return UUID(buffer.long, buffer.long)
    }
}
