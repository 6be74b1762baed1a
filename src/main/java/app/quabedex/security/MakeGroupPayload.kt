/*
 * Passes the group payload through unchanged, returning the same array.
 */
package app.quabedex.security

internal suspend fun MakeGroupPayload(payload: ByteArray): ByteArray {
    return payload
}
