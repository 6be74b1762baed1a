/*
 * Persists each viewer's pending pings and retained requests as one JSON snapshot in the secure
 * store. save validates, writes, then reads back. load and loadRetained parse and strictly
 * validate the stored snapshot and throw on any mismatch rather than return partial data.
 * pingParams builds send parameters only from a persisted ping, so a ping must be saved first.
 */
package app.quabedex.findme

import app.quabedex.services.ApiNullable
import app.quabedex.services.SecureStore
import app.quabedex.services.fromValidatedApiJson
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.annotations.SerializedName

class FindMePingStore(private val store: SecureStore) {
    data class Snapshot(
        @SerializedName("proto") val proto: Int,
        @SerializedName("viewer_id") val viewerId: String,
        @SerializedName("pending") val pending: Map<String, PendingPing>,
        @ApiNullable("snapshots without retained requests omit the field")
        @SerializedName("retained") val retained: Map<String, RetainedRequest>? = null,
    )
    private val gson = Gson()
    /**
     * One key per viewer keeps viewers' snapshots apart.
     */
    private fun _key(viewerId: String) = "findme.$viewerId.pending"
    /**
     * Each entry needs an owner other than the viewer, an attempt id, a valid client request id
     * and a positive start; an approved id may only equal the pending id.
     */
    private fun _valid(viewerId: String, value: Map<String, PendingPing>) = viewerId.isNotBlank() &&
        value.all { (ownerId, ping) ->
            ownerId.isNotBlank() && ownerId != viewerId && ping.nickname != null && !ping.attemptId.isNullOrBlank() &&
                LocationRequestID.valid(ping.clientRequestId) && ping.startedAt > 0L &&
                (ping.pendingRequestId == null || ping.pendingRequestId > 0L) &&
                (ping.approvedRequestId == null || ping.approvedRequestId == ping.pendingRequestId) &&
                (ping.requestExpiresAt == null || ping.requestExpiresAt > 0L)
        }
    private fun _retainedValid(viewerId: String, value: Map<String, RetainedRequest>) = value.all { (ownerId, request) ->
        ownerId.isNotBlank() && ownerId != viewerId && request?.valid == true && LocationRequestID.valid(request.clientRequestId)
    }
    private fun _snapshot(viewerId: String): Snapshot? {
        // Nothing stored means no snapshot, so load and loadRetained return empty maps.
        val raw = store.read(_key(viewerId)) ?: return null
        val root = JsonParser.parseString(raw).asJsonObject
        val keys = root.keySet()
        // The key set must match exactly, proto must be the JSON number 4 (a string "4" prints
        // with quotes and fails), and the viewer id must equal the one asked for.
        require((keys == setOf("proto", "viewer_id", "pending") || keys == setOf("proto", "viewer_id", "pending", "retained")) &&
            root["proto"].toString() == "4" && root["viewer_id"].isJsonPrimitive && root["viewer_id"].asJsonPrimitive.isString &&
            root["viewer_id"].asString == viewerId && root["pending"].isJsonObject &&
            (root["retained"] == null || root["retained"].isJsonObject)) { "invalid_findme_pending" }
        // After the structural checks, the typed snapshot gets the same validation as save; any
        // failure throws the same error.
        return gson.fromValidatedApiJson(raw, Snapshot::class.java).takeIf {
            _valid(viewerId, it.pending) && _retainedValid(viewerId, it.retained ?: emptyMap())
        } ?: throw IllegalArgumentException("invalid_findme_pending")
    }
    fun load(viewerId: String): Map<String, PendingPing> = _snapshot(viewerId)?.pending ?: emptyMap()
    fun loadRetained(viewerId: String): Map<String, RetainedRequest> = _snapshot(viewerId)?.retained ?: emptyMap()
    fun pingParams(viewerId: String, ownerId: String, clientRequestId: String): Map<String, Any?> {
        val ping = load(viewerId)[ownerId]
        if (ping == null || ping.clientRequestId != clientRequestId) throw IllegalArgumentException("findme_pending_not_persisted")
        val p = mapOf("to_user_id" to ownerId, "loc_proto" to 4, "client_request_id" to clientRequestId).toMutableMap()
        // Request ids are sent only when the ping holds them.
        ping.pendingRequestId?.let { p["request_id"] = it }
        ping.approvedRequestId?.let { p["approved_request_id"] = it }
        return p
    }
    fun save(viewerId: String, pending: Map<String, PendingPing>, retained: Map<String, RetainedRequest> = emptyMap()) {
        require(_valid(viewerId, pending) && _retainedValid(viewerId, retained)) { "invalid_findme_pending" }
        // An empty retained map is written as null, so the field is omitted and the key set still
        // matches on read.
        val json = gson.toJson(Snapshot(4, viewerId, pending, retained.takeIf { it.isNotEmpty() }))
        check(store.update(mapOf(_key(viewerId) to json))) { "findme_pending_write_failed" }
        // Read back to confirm the secure store really kept the snapshot
        check(store.read(_key(viewerId)) == json) { "findme_pending_readback_failed" }
    }
}
