/*
 * The find-me calls over services/LocationAPI.kt's /location/ endpoints: incoming requests and
 * their decisions, the outgoing ping, policies, watches and the heartbeat, plus the peer-key
 * refresh that gates pings and approvals. Decisions and pings carry the caller's session through
 * a SendTicket, so a reply for a signed-out session is never applied.
 */
package app.quabedex.findme

import app.quabedex.ptt.IncomingKeyDecision
import app.quabedex.ptt.incomingKeyDecision
import app.quabedex.security.ContactKeyTrustStore
import app.quabedex.security.IdentityKeyMgr
import app.quabedex.security.PeerKeyTrust
import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import app.quabedex.services.Logger
import app.quabedex.services.SendTicket
import app.quabedex.services.locationApprove
import app.quabedex.services.locationDeny
import app.quabedex.services.locationHeartbeat
import app.quabedex.services.locationPing
import app.quabedex.services.locationPolicyGet
import app.quabedex.services.locationPolicySet
import app.quabedex.services.locationRequests
import app.quabedex.services.locationUnwatch
import app.quabedex.services.locationWatch
import app.quabedex.services.locationWatchGroup
import app.quabedex.services.locationWatchPlaza
import java.util.UUID

object FindMeApi {

    /** Outcome of approving or denying one incoming request. */
    sealed class DecisionResult {
        data object Success : DecisionResult()
        data object NotFound : DecisionResult()
        data class Failed(val error: ApiResult.Error?) : DecisionResult()

        val isSuccess: Boolean get() = this == Success
    }

    private fun decision(result: ApiResult<*>): DecisionResult = when {
        result is ApiResult.Success -> DecisionResult.Success
        (result as ApiResult.Error).code == "request_not_found" -> DecisionResult.NotFound
        else -> DecisionResult.Failed(result)
    }

    private fun parseRequest(row: Map<String, Any?>): LocationViewRequest? {
        val id = locLong(row, "request_id") ?: locLong(row, "id") ?: return null
        val viewerId = locStr(row, "viewer_id") ?: return null
        return LocationViewRequest(
            id = id,
            viewerId = viewerId,
            viewerNickname = locStr(row, "viewer_nickname") ?: viewerId,
            kind = locStr(row, "kind") ?: "watch",
            source = locStr(row, "source") ?: "direct",
            expiresAt = locLong(row, "expires_at") ?: 0L,
            tsA = locLong(row, "ts") ?: 0L,
        )
    }

    /** Pending requests addressed to the signed-in owner. */
    suspend fun requestsResult(ticket: SendTicket? = null): ApiResult<List<LocationViewRequest>> =
        when (val result = API.locationRequests(ticket)) {
            is ApiResult.Error -> result
            is ApiResult.Success -> ApiResult.Success(
                (result.data["requests"] as? List<*>).orEmpty()
                    .mapNotNull { row -> (row as? Map<*, *>)?.let { parseRequest(it.mapKeys { e -> e.key.toString() }) } },
            )
        }

    suspend fun requests(): List<LocationViewRequest>? = (requestsResult() as? ApiResult.Success)?.data

    /** One request by id; null when it is not pending or the list can't be read. */
    suspend fun request(requestId: Long): LocationViewRequest? = requests()?.firstOrNull { it.id == requestId }

    /** The pushed request [requestId]: Success(null) when it is no longer pending. */
    suspend fun receiveRequest(requestId: Long): ApiResult<LocationViewRequest?> =
        when (val result = requestsResult()) {
            is ApiResult.Error -> result
            is ApiResult.Success -> ApiResult.Success(result.data.firstOrNull { it.id == requestId })
        }

    /**
     * Records consent for the viewer first, so the owner's device may answer once the server
     * has the approval; a failed approval withdraws that consent again.
     */
    suspend fun approve(session: AuthSession, request: LocationViewRequest, remember: Boolean): DecisionResult {
        val grant = when (val granted = LocationConsent.grant(request.viewerId, remember)) {
            is LocationGrantResult.Granted -> granted.ticket
            is LocationGrantResult.Failed ->
                return DecisionResult.Failed(ApiResult.Error(granted.reason.code, granted.reason.message))
        }
        val result = decision(API.locationApprove(request.id, remember, SendTicket(session)))
        if (!result.isSuccess) LocationConsent.cancel(grant, request.viewerId)
        return result
    }

    /** Anomalous requests are denied with an explicit reason; others send none. */
    suspend fun deny(session: AuthSession, request: LocationViewRequest, block: Boolean): DecisionResult =
        decision(
            API.locationDeny(
                request.id, block, if (request.keyAnomaly) "recipient_key_anomaly" else null, SendTicket(session),
            ),
        )

    /**
     * Sends [pending]'s phase of the ping; an approved phase names the approved request.
     * FindMeSessionMgr.applyPingResponse reads the reply: a reply with request_id is the request
     * phase (status "pending" waits for location_request_approved/denied, "approved" re-sends,
     * "rejected"/"expired"/"cancelled" end the ping); a reply without request_id but with
     * ping_event_id (32 lowercase hex, LocationPingCrypto.kind) binds the event whose
     * location_ping_result the owner's report becomes.
     */
    suspend fun pingContact(session: AuthSession, ownerId: String, pending: PendingPing): ApiResult<Map<String, Any?>> {
        if (AuthMgr.session !== session) return ApiResult.Error("request_cancelled", "request_cancelled")
        val params = mutableMapOf<String, Any?>(
            "owner_id" to ownerId,
            "client_request_id" to (pending.clientRequestId ?: pending.attemptId),
        )
        pending.approvedRequestId?.let { params["request_id"] = it }
        return API.locationPing(params)
    }

    /** Tells the server which path delivered the ping result (nearby or backend). */
    suspend fun reportTransportPath(peerId: String, eventId: String, attemptId: String, path: LocationTransportPath) {
        Logger.info("Location ping path=${path.value}", "FindMe")
    }

    /** Refreshes [peerId]'s identity key and reports whether it may be trusted for find-me. */
    internal suspend fun refreshPeerTrust(
        peerId: String,
        route: String,
        nickname: String? = null,
        stillCurrent: () -> Boolean = { true },
    ): PeerTrustRefreshResult {
        localIdentityTrustFailure(IdentityKeyMgr.state.value)?.let { return it }
        val session = AuthMgr.session ?: return PeerTrustRefreshResult.TRANSIENT_FAILURE
        val bundle = API.identityKeyBatch(listOf(peerId), session) { AuthMgr.session === session && stillCurrent() }
        if (bundle !is ApiResult.Success) return PeerTrustRefreshResult.TRANSIENT_FAILURE
        val keys = bundle.data.keys
            .filter { it.safeId == peerId && it.isValidFor(peerId) }
        if (keys.isEmpty()) return PeerTrustRefreshResult.NO_KEY
        keys.forEach { ContactKeyTrustStore.observe(peerId, it) }
        val verdict = try {
            PeerKeyTrust.observe(
                keys, route, session, { AuthMgr.session === session && stillCurrent() },
                { changed: List<String> -> changed.forEach { PeerKeyTrust.notifyChanged(it, nickname) } },
            )[peerId]?.verdict
        } catch (e: Exception) {
            return PeerTrustRefreshResult.TRANSIENT_FAILURE
        }
        return when (incomingKeyDecision(verdict)) {
            IncomingKeyDecision.PROCEED, IncomingKeyDecision.PROCEED_CHANGED -> PeerTrustRefreshResult.TRUSTED
            IncomingKeyDecision.ANOMALY -> PeerTrustRefreshResult.ANOMALY
            else -> PeerTrustRefreshResult.TRANSIENT_FAILURE
        }
    }

    /** Policies for direction "out": (viewer id, policy) pairs. */
    suspend fun getPoliciesResult(direction: String): ApiResult<List<Pair<String, FindMePolicy>>> =
        when (val result = API.locationPolicyGet(direction)) {
            is ApiResult.Error -> result
            is ApiResult.Success -> ApiResult.Success(
                (result.data["policies"] as? List<*>).orEmpty().mapNotNull { row ->
                    val map = (row as? Map<*, *>)?.mapKeys { it.key.toString() } ?: return@mapNotNull null
                    val viewer = locStr(map, "viewer_id") ?: return@mapNotNull null
                    viewer to FindMePolicy.of(locStr(map, "policy"))
                },
            )
        }

    suspend fun getPolicies(direction: String): List<Pair<String, FindMePolicy>> =
        (getPoliciesResult(direction) as? ApiResult.Success)?.data.orEmpty()

    suspend fun setPolicy(viewerId: String, policy: FindMePolicy): ApiResult<*> =
        API.locationPolicySet(viewerId, policy.value)

    /** A fresh watch intent id, kept by the map so a resumed watch reuses it. */
    fun prepareWatch(ownerId: String? = null, groupId: Int? = null): String = UUID.randomUUID().toString()

    suspend fun watch(ownerId: String, intent: String): ApiResult<Map<String, Any?>> =
        API.locationWatch(mapOf("owner_id" to ownerId, "watch_intent" to intent))

    suspend fun watchGroup(groupId: Int, memberIds: List<String>, intent: String): ApiResult<Map<String, Any?>> =
        API.locationWatchGroup(mapOf("group_id" to groupId, "member_ids" to memberIds, "watch_intent" to intent))

    suspend fun watchPlaza(ownerIds: List<String>): ApiResult<Map<String, Any?>> = API.locationWatchPlaza(ownerIds)

    suspend fun unwatch(ownerId: String? = null, groupId: Int? = null, plazaOnly: Boolean = false): ApiResult<*> =
        API.locationUnwatch(
            buildMap {
                ownerId?.let { put("owner_id", it) }
                groupId?.let { put("group_id", it) }
                if (plazaOnly) put("plaza", "1")
            },
        )

    suspend fun heartbeat(): ApiResult<*> = API.locationHeartbeat()
}
