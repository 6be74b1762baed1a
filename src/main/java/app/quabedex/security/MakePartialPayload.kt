/*
 * Returns the partial payload exactly as received, with no processing.
 */
package app.quabedex.security

internal suspend fun MakePartialPayload(payload: ByteArray): ByteArray {
    return payload
}
