/*
 * Runs the session check and the optional roster validation before touching any key, then records
 * the fetched peer keys or raises the transport error.
 */
package app.quabedex.security

import app.quabedex.services.ApiResult

internal suspend fun verifyIdentityAndStore(
    identitySession: VerificationSession,
    rosterKeys: SessionRosterKeys?,
    result: ApiResult<List<IdentityPublicKey>>,
    senderId: String,
    keys: MutableMap<String, IdentityPublicKey>,
) {
    identitySession.check()
    rosterKeys?.validate()
    when (result) {
        is ApiResult.Success -> {
            for (key in result.data) {
                // The sender's own key is skipped, so it is neither observed for trust nor put
                // into keys.
                if (key.safeId != senderId) {
                    ContactKeyTrustStore.observe(key.safeId, key)
                    keys[key.safeId] = key
                }
            }
        }
        is ApiResult.Error -> throw SendErrorMapper.transport(result)
    }
}
