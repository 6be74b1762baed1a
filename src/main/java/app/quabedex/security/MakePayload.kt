/*
 * Returns the given bytes unchanged, with no transformation applied.
 */
package app.quabedex.security

internal suspend fun MakePayload(payload: ByteArray): ByteArray {
    return payload
}
