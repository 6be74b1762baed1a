/*
 * Pure helpers that turn a server list and a trust-refresh result into the `FindMeFixCheck` and
 * `FindMeFixRestore` outcomes that `FindMeRequestFix.resume` consumes. They also rewrite the
 * request list so that it carries a new anomaly flag.
 */
@file:JvmName("FindMeRequestFixKt")

package app.quabedex.findme

import app.quabedex.services.ApiResult

/**
 * Each error uses the same string for both of its `ApiResult.Error` arguments.
 */
private const val FIX_NETWORK_ERROR = "network_error"
private const val FIX_IDENTITY_ERROR = "e2ee_unavailable"

/**
 * Check the held request against the server's incoming list: an approved or expired request is
 * gone, a failed query stays a failure, and a live request is valid only while its id is listed.
 */
internal fun findMeFixCheck(
    request: LocationViewRequest,
    approved: Boolean,
    nowMillis: Long,
    server: ApiResult<List<LocationViewRequest>>,
): FindMeFixCheck = when {
    // Checked before the server result, so an approved or expired request is gone even when the
    // query failed; e.g. expiresAt 1000 at now 1000 is gone.
    approved || request.expiresAt <= nowMillis -> FindMeFixCheck.Gone
    // Once `Error` is ruled out, the next branch reads `server` as `Success`.
    server is ApiResult.Error -> FindMeFixCheck.Failed(server)
    (server as ApiResult.Success).data.any { it.id == request.id } -> FindMeFixCheck.Valid
    else -> FindMeFixCheck.Gone
}

/**
 * Map a peer trust refresh to the fix's outcome: a trusted or anomalous key updates the request's
 * anomaly flag, a missing key drops it, and anything else is reported as a failure.
 */
internal fun findMeFixRestore(result: PeerTrustRefreshResult): FindMeFixRestore = when (result) {
    PeerTrustRefreshResult.TRUSTED -> FindMeFixRestore.Update(anomaly = false)
    PeerTrustRefreshResult.ANOMALY -> FindMeFixRestore.Update(anomaly = true)
    PeerTrustRefreshResult.NO_KEY -> FindMeFixRestore.Drop
    // Both states become a network failure, so the caller stalls and offers a retry rather than
    // dropping the request.
    PeerTrustRefreshResult.LOADING,
    PeerTrustRefreshResult.TRANSIENT_FAILURE,
    -> FindMeFixRestore.Failed(ApiResult.Error(FIX_NETWORK_ERROR, FIX_NETWORK_ERROR))
    is PeerTrustRefreshResult.LocalIdentity ->
        FindMeFixRestore.Failed(ApiResult.Error(FIX_IDENTITY_ERROR, FIX_IDENTITY_ERROR))
}

/**
 * Replace the request's row with a copy carrying the given anomaly flag, appending the copy if
 * the list no longer has that request.
 */
internal fun incomingRequestsAfterTrust(
    current: List<LocationViewRequest>,
    request: LocationViewRequest,
    keepAnomaly: Boolean,
): List<LocationViewRequest> {
    val revised = request.copy(keyAnomaly = keepAnomaly)
    return if (current.any { it.id == request.id }) {
        current.map { row -> if (row.id == request.id) revised else row }
    } else {
        // The appended copy goes to the end, so a row that had been removed comes back in a new
        // position.
        current + revised
    }
}
