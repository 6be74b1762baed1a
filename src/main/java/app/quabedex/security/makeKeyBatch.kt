/*
 * After identitySession.check(), stores each fetched key except the sender's own in
 * ContactKeyTrustStore and the caller's map; an error result is thrown as a transport error.
 */
package app.quabedex.security

import app.quabedex.services.ApiResult
import app.quabedex.services.IdentityKeyBatchResponse

private suspend fun makeKeyBatch(
    identitySession: VerificationSession,
    result: ApiResult<IdentityKeyBatchResponse>,
    senderId: String,
    keys: MutableMap<String, IdentityPublicKey>
) {
    identitySession.check()

    when (result) {
        is ApiResult.Success -> result.data.keys.forEach { key ->
            if (key.safeId != senderId) {
                ContactKeyTrustStore.observe(key.safeId, key)
                // A repeated id overwrites the earlier entry.
                keys[key.safeId] = key
            }
        }
        is ApiResult.Error -> throw SendErrorMapper.transport(result)
    }
}
