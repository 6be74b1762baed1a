/*
 * Merges a fetched identity key batch into the caller's map once the session check has run; a
 * failed fetch throws instead of adding keys.
 */
package app.quabedex.security

import app.quabedex.services.ApiResult
import app.quabedex.services.IdentityKeyBatchResponse

private suspend fun applyIdentityKeyBatch(
    identitySession: VerificationSession,
    result: ApiResult<IdentityKeyBatchResponse>,
    keys: MutableMap<String, IdentityPublicKey>
) {
    identitySession.check()
    when (result) {
        is ApiResult.Success -> {
            // Each key is recorded in the trust store before it is stored under its safeId, and a
            // repeated safeId overwrites the earlier entry.
            result.data.keys.forEach { key ->
                ContactKeyTrustStore.observe(key.safeId, key)
                keys[key.safeId] = key
            }
        }
        is ApiResult.Error -> throw E2EEEnvelopeException("e2ee_unavailable")
    }
}
