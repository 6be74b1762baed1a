/*
 * Keeps one watch intent per viewer scope (a direct owner or a group) in the SecureStore, under a
 * key built from a SHA-256 of the viewer, source label and owner. begin either reuses a live
 * intent or writes a fresh one. In that same store update it also deletes expired entries and
 * quarantines unreadable ones. params builds request parameters from the stored intent, and record
 * and expire rewrite its request IDs and statuses. Every read goes through _validated, and every
 * write is read back and compared, throwing IllegalStateException on mismatch. Callers must call
 * begin first and pass its returned clientRequestId to params, record and expire.
 */
package app.quabedex.findme

import app.quabedex.security.SodiumCrypto
import app.quabedex.services.ApiNullable
import app.quabedex.services.Logger
import app.quabedex.services.SecureQuarantinePolicy
import app.quabedex.services.SecureStore
import app.quabedex.services.fromValidatedApiJson

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.google.gson.annotations.SerializedName

/**
 * Persists a FindMe viewer's watch intent in the secure store, one entry per
 * direct or group scope. Malformed entries are moved to quarantine keys.
 */
class FindMeWatchStore(private val store: SecureStore) {

    /**
     * Persisted JSON form of an intent. Exactly one of ownerId and groupId is non-null, which
     * _scope enforces. requestIds and statuses are keyed by owner user ID.
     */
    data class Snapshot(
        @SerializedName("proto") val proto: Int,
        @SerializedName("viewer_id") val viewerId: String,
        @SerializedName("source") val source: String,
        @ApiNullable(
            contract = "群組意圖不帶 direct owner；_scope 必須驗證兩來源互斥",
        )
        @SerializedName("owner_id") val ownerId: String?,
        @ApiNullable(
            contract = "direct 意圖不帶 group ID；_scope 必須驗證兩來源互斥",
        )
        @SerializedName("group_id") val groupId: Int?,
        @SerializedName("client_request_id") val clientRequestId: String,
        @SerializedName("created_at") val createdAt: Long,
        @SerializedName("request_ids") val requestIds: Map<String, Long>,
        @SerializedName("statuses") val statuses: Map<String, String>
    )

    /**
     * Serializes snapshots, and also serializes the [viewerId, source, owner] list that _scope
     * hashes into the store key.
     */
    private val gson = Gson()
    /** Lifetime of a watch intent, in seconds. */
    private val retentionSec = 660L

    fun begin(viewerId: String, ownerId: String? = null, groupId: Int? = null): String {
        // Epoch seconds, the same unit as createdAt and retentionSec.
        val now = System.currentTimeMillis() / 1000
        val current = _load(viewerId, ownerId, groupId)
        // The stored intent is reused only if createdAt is not in the future, it is younger than
        // retentionSec, and it has no statuses yet or at least one non-terminal one. For example,
        // with created 1000, now 1500 and statuses {a: rejected, b: watching}, it is reused. If b
        // were expired too, a fresh intent replaces it.
        if (current != null && now >= current.createdAt && now - current.createdAt < retentionSec &&
            (current.statuses.isEmpty() || current.statuses.values.any { it !in WATCH_TERMINAL_STATUSES })
        ) {
            // For group intents, drop the request IDs of recipients that already
            // reached a terminal status.
            if (groupId != null) {
                // Keys with no recorded status also survive, because a null status is not in the
                // terminal set.
                val preserved = current.requestIds.filterKeys {
                    current.statuses[it] !in WATCH_TERMINAL_STATUSES
                }
                // Writes only when an ID was actually dropped, so plain reuse costs no store
                // write.
                if (preserved != current.requestIds) {
                    _save(current.copy(requestIds = preserved))
                }
            }
            return current.clientRequestId
        }
        // Expired entries of this viewer are removed and malformed ones are
        // quarantined in the same update that writes the new intent.
        val retired = linkedSetOf<String>()
        // Besides quarantine copies, this map also carries the new intent under scopeKey, so
        // moves, deletions and the new write all go through one store.update call.
        val quarantine = linkedMapOf<String, String>()
        // Scans every watch entry of this viewer, not only the requested scope.
        for ((key, json) in store.entries("findme.$viewerId.watch.")) {
            try {
                val snapshot = _validated(json, viewerId, key)
                val age = if (now >= snapshot.createdAt) now - snapshot.createdAt else 0L
                if (age >= retentionSec) retired.add(key)
            } catch (error: Exception) {
                // The quarantine key depends on both the entry key and its content, so the same
                // bad content at the same key always maps to one quarantine key.
                quarantine[_quarantineKey(key, viewerId, json)] = json
                retired.add(key)
                _reportQuarantine(key)
            }
        }
        // Throws IllegalArgumentException for an invalid scope before any write happens.
        val (scopeKey, source) = _scope(viewerId, ownerId, groupId)
        val fresh = Snapshot(4, viewerId, source, ownerId, groupId,
            LocationRequestID.make(), now, emptyMap(), emptyMap())
        val json = gson.toJson(fresh)
        quarantine[scopeKey] = json
        // Fails if the update reports failure or the stored value does not read back exactly as
        // written.
        if (!store.update(quarantine, retired) || store.read(scopeKey) != json) {
            throw IllegalStateException("watch_intent_write_failed")
        }
        return fresh.clientRequestId
    }

    /**
     * Marks every listed owner expired by passing one synthetic response per owner to record.
     */
    fun expire(
        viewerId: String,
        ownerId: String? = null,
        groupId: Int? = null,
        clientRequestId: String,
        ownerIds: List<String>
    ) {
        // Duplicates are rejected because associateWith would merge them. For example, ["a","a"]
        // gives a set of size 1 against a list of size 2.
        if (ownerIds.toSet().size != ownerIds.size) {
            throw IllegalArgumentException("invalid_watch_owners")
        }
        // record replaces the statuses wholesale and drops request IDs of owners not listed here.
        record(
            viewerId,
            ownerId,
            groupId,
            clientRequestId,
            ownerIds.associateWith {
                mapOf("status" to "expired", "client_request_id" to clientRequestId)
            }
        )
    }

    fun params(
        viewerId: String,
        ownerId: String? = null,
        groupId: Int? = null,
        ownerIds: List<String>,
        clientRequestId: String
    ): Map<String, Any> {
        // The intent must already be persisted with the same clientRequestId, so begin has to run
        // first.
        val current = _load(viewerId, ownerId, groupId)
        if (current == null || current.clientRequestId != clientRequestId ||
            ownerIds.toSet().size != ownerIds.size) {
            throw IllegalArgumentException("watch_intent_not_persisted")
        }
        // Owners must be distinct users other than the viewer; a direct intent
        // accepts only its own owner.
        if (ownerIds.any { it.isBlank() || it == viewerId }) {
            throw IllegalArgumentException("watch_intent_not_persisted")
        }
        // A direct intent accepts exactly one owner, its own.
        if (ownerId != null && ownerIds != listOf(ownerId)) {
            throw IllegalArgumentException("watch_intent_not_persisted")
        }
        return if (ownerId != null) {
            mutableMapOf<String, Any>(
                "loc_proto" to 4,
                "client_request_id" to clientRequestId,
            ).also {
                it["to_user_id"] = ownerId
                // request_id is included only once record has stored one for this owner.
                current.requestIds[ownerId]?.let { requestId -> it["request_id"] = requestId }
            }
        } else mutableMapOf<String, Any>(
            "loc_proto" to 4, "client_request_id" to clientRequestId,
        ).also { params ->
            params["group_id"] = requireNotNull(groupId)
            params["owner_ids"] = ownerIds
            // Sends request IDs only for the owners listed in this call.
            params["request_ids"] = current.requestIds.filterKeys { it in ownerIds }
        }
    }

    fun record(
        viewerId: String,
        ownerId: String? = null,
        groupId: Int? = null,
        clientRequestId: String,
        responses: Map<String, Map<String, Any?>>
    ) {
        val current = _load(viewerId, ownerId, groupId)
        // A differing ID means begin has since replaced the intent, so this stale response is
        // refused.
        if (current == null || current.clientRequestId != clientRequestId) {
            throw IllegalArgumentException("watch_intent_replaced")
        }
        // Request IDs of owners missing from responses are dropped, and the statuses map is
        // rebuilt from responses alone.
        val requestIds = current.requestIds.filterKeys(responses::containsKey).toMutableMap()
        val statuses = responses.mapValues { (uid, value) ->
            val status = locStr(value, "status")
            // Each response must come from a non-viewer owner (the direct owner for direct
            // intents), echo this clientRequestId and carry a known status. A null status fails
            // the set check.
            if (uid.isBlank() || uid == viewerId || (ownerId != null && uid != ownerId) ||
                locStr(value, "client_request_id") != clientRequestId ||
                status !in WATCH_STATUSES) {
                throw IllegalArgumentException("invalid_watch_response")
            }
            // request_id is optional, but when present it must yield a positive number.
            if (value.containsKey("request_id")) {
                val requestId = locLong(value, "request_id")
                    ?: throw IllegalArgumentException("invalid_watch_request_id")
                if (requestId <= 0L) throw IllegalArgumentException("invalid_watch_request_id")
                requestIds[uid] = requestId
            }
            // A request_not_found code overrides the reported status with expired.
            if (locStr(value, "code") == "request_not_found") "expired" else requireNotNull(status)
        }
        _save(current.copy(requestIds = requestIds, statuses = statuses))
    }

    /**
     * Returns null when the entry is absent or invalid. An invalid entry is moved to a quarantine
     * key and removed from its scope key, so the next begin writes a fresh intent.
     */
    private fun _load(viewerId: String, ownerId: String?, groupId: Int?): Snapshot? {
        val scopeKey = _scope(viewerId, ownerId, groupId).first
        val json = store.read(scopeKey) ?: return null
        return try {
            _validated(json, viewerId, scopeKey)
        } catch (error: Exception) {
            val quarantine = _quarantineKey(scopeKey, viewerId, json)
            if (!store.update(mapOf(quarantine to json), setOf(scopeKey)) || store.read(quarantine) != json) {
                throw IllegalStateException("watch_quarantine_write_failed")
            }
            _reportQuarantine(scopeKey)
            null
        }
    }

    /**
     * The key is the hex SHA-256 of the entry key concatenated with the JSON.
     * SecureQuarantinePolicy builds the final key from it.
     */
    private fun _quarantineKey(entryKey: String, viewerId: String, json: String): String {
        val hash = SodiumCrypto.sha256(
            (entryKey + json).toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it.toInt() and 0xFF) }
        return SecureQuarantinePolicy.key(viewerId, "watch", hash)
    }

    /**
     * Logs only the first 8 bytes (16 hex characters) of the entry key's hash, never the key
     * itself, which contains the viewer ID.
     */
    private fun _reportQuarantine(entryKey: String) {
        val diagnostic = SodiumCrypto.sha256(entryKey.toByteArray(Charsets.UTF_8))
            .take(8)
            .joinToString("") { "%02x".format(it.toInt() and 0xFF) }
        Logger.warning("Invalid intent quarantined key_hash=$diagnostic reason=invalid",
            "FindMeWatchStore")
    }

    private fun _save(snapshot: Snapshot) {
        val scopeKey = _scope(snapshot.viewerId, snapshot.ownerId, snapshot.groupId).first
        val json = gson.toJson(snapshot)
        if (!store.update(mapOf(scopeKey to json)) || store.read(scopeKey) != json) {
            throw IllegalStateException("watch_intent_write_failed")
        }
    }

    /** Returns the store key and the source label of a direct or group scope. */
    private fun _scope(
        viewerId: String, ownerId: String?, groupId: Int?
    ): Pair<String, String> {
        // Rejects a blank viewer, having both or neither of owner and group, an owner that is
        // blank or equal to the viewer, and a group ID of 0 or less.
        if (viewerId.isBlank() || (ownerId == null) == (groupId == null) ||
            ownerId?.let { it.isBlank() || it == viewerId } == true ||
            groupId?.let { it <= 0 } == true) {
            throw IllegalArgumentException("invalid_watch_scope")
        }
        // For example, groupId 7 gives source "group:7" and hashes ["v","group:7",""]. A direct
        // owner "o" hashes ["v","direct","o"].
        val source = groupId?.let { "group:$it" } ?: "direct"
        val scopeHash = SodiumCrypto.sha256(
            gson.toJson(listOf(viewerId, source, ownerId ?: "")).toByteArray(Charsets.UTF_8)
        ).joinToString("") { "%02x".format(it.toInt() and 0xFF) }
        // Uses the same prefix that begin scans, so every scope of a viewer shares it.
        return Pair("findme.$viewerId.watch.$scopeHash", source)
    }

    private fun _validated(json: String, expectedViewerId: String, expectedKey: String): Snapshot {
        val root = JsonParser.parseString(json).asJsonObject
        val required = setOf("proto", "viewer_id", "source", "client_request_id",
            "created_at", "request_ids", "statuses")
        // All seven required fields must be present, and only owner_id and group_id may appear in
        // addition.
        if (!root.keySet().containsAll(required) ||
            (root.keySet() - required).any { it !in setOf("owner_id", "group_id") }) {
            throw IllegalArgumentException("invalid_watch_fields")
        }
        // Check the raw JSON types before Gson binds them, since Gson coerces
        // mismatched primitives into typed fields.
        if (root.get("proto").toString() != "4") throw IllegalArgumentException("invalid_watch_types")
        // The raw literal is compared, so a string "12" (whose text includes quotes) or 12.5
        // fails, and 0 or negative values fail too.
        val createdAtLiteral = root.get("created_at").toString()
        if (createdAtLiteral.toLongOrNull()?.takeIf { it > 0L } == null) {
            throw IllegalArgumentException("invalid_watch_types")
        }
        listOf("viewer_id", "source", "client_request_id").forEach { field ->
            val element = root.get(field)
            if (element !is JsonPrimitive || !element.isString) {
                throw IllegalArgumentException("invalid_watch_types")
            }
        }
        // Both maps must be JSON objects, not arrays or null.
        if (!root.get("request_ids").isJsonObject || !root.get("statuses").isJsonObject) {
            throw IllegalArgumentException("invalid_watch_types")
        }
        // owner_id may be absent or null, but otherwise must be a string.
        root.get("owner_id")?.takeUnless(JsonElement::isJsonNull)?.let { element ->
            if (element !is JsonPrimitive || !element.isString) {
                throw IllegalArgumentException("invalid_watch_owner")
            }
        }
        // The group literal must parse as a positive Int, so 3.0 or "3" is rejected.
        root.get("group_id")?.takeUnless(JsonElement::isJsonNull)?.let { element ->
            if (element.toString().toIntOrNull()?.takeIf { it > 0 } == null) {
                throw IllegalArgumentException("invalid_watch_group")
            }
        }
        // Each request ID literal must be a positive Long.
        root.get("request_ids").asJsonObject.entrySet().forEach { (_, value) ->
            if (value.toString().toLongOrNull()?.takeIf { it > 0L } == null) {
                throw IllegalArgumentException("invalid_watch_binding")
            }
        }
        // Each status must be a string from WATCH_STATUSES.
        root.get("statuses").asJsonObject.entrySet().forEach { (_, value) ->
            if (value !is JsonPrimitive || !value.isString || value.asString !in WATCH_STATUSES) {
                throw IllegalArgumentException("invalid_watch_binding")
            }
        }
        // Binding happens only after every raw type check has passed.
        val snapshot = gson.fromValidatedApiJson(root, Snapshot::class.java)
        // Recomputes the scope from the content. The result must match the key the entry was read
        // from, so an entry copied under another key is rejected.
        val (scopeKey, source) = _scope(snapshot.viewerId, snapshot.ownerId, snapshot.groupId)
        if (snapshot.proto != 4 || snapshot.viewerId != expectedViewerId ||
            scopeKey != expectedKey || snapshot.source != source ||
            !LocationRequestID.valid(snapshot.clientRequestId) || snapshot.createdAt <= 0L) {
            throw IllegalArgumentException("invalid_watch_intent")
        }
        // Map keys must be real owners, neither blank nor the viewer.
        snapshot.requestIds.forEach { (key, requestId) ->
            if (key.isBlank() || key == expectedViewerId || requestId <= 0L) {
                throw IllegalArgumentException("invalid_watch_intent")
            }
        }
        snapshot.statuses.keys.forEach {
            if (it.isBlank() || it == expectedViewerId) {
                throw IllegalArgumentException("invalid_watch_intent")
            }
        }
        return snapshot
    }

    /**
     * The terminal statuses are a subset of WATCH_STATUSES. An intent whose statuses are all
     * terminal is not reused by begin, and its request IDs are pruned on reuse.
     */
    private companion object {
        val WATCH_STATUSES =
            setOf("pending", "watching", "approved", "rejected", "expired", "cancelled", "unavailable")
        val WATCH_TERMINAL_STATUSES = setOf("rejected", "expired", "cancelled")
    }
}
