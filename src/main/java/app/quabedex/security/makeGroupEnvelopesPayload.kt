/*
 * Returns the payload unchanged; no envelope transformation is applied.
 */
package app.quabedex.security

private suspend fun makeGroupEnvelopesPayload(payload: ByteArray): ByteArray = payload
