/*
 * Builds a canonical UTF-8 byte string for key publication: a versioned tag, then owner, both
 * public keys, nonce and timestamp.
 */
package app.quabedex.security

internal object IdentityPublishProof {
    const val PROTO: Long = 2L

    fun canonical(owner: String, signPK: String, encPK: String, nonce: String, timestamp: Long): ByteArray =
        buildString {
            append("yino-key-publish-v2")
            // NUL separators keep the fields distinct, so owner "ab" with key "c" differs from "a"
            // with "bc".
            append('\u0000')
            append(owner)
            append('\u0000')
            append(signPK)
            append('\u0000')
            append(encPK)
            append('\u0000')
            append(nonce)
            append('\u0000')
            append(timestamp)
        }.toByteArray(Charsets.UTF_8)
}
