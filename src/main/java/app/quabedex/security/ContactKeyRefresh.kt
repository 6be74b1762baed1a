package app.quabedex.security

import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr

/**
 * Fetches the listed peers' published identity keys in one batch and records each with [observe],
 * so their trust status is current. Nothing happens without a session or when the batch fails.
 */
suspend fun ContactKeyTrustStore.refresh(peerIds: List<String>) {
    val session = AuthMgr.session ?: return
    if (peerIds.isEmpty()) return
    val result = fetchIdentityKeys(peerIds, session) { true }
    if (result is ApiResult.Success) result.data.keys.forEach { observe(it.safeId, it) }
}
