/*
 * Turns server JSON replies into checked roster snapshots and chain pages, and throws
 * E2EEEnvelopeException with group_roster_invalid on any malformed, oversized or inconsistent
 * field. snapshot and page first pass the reply through success, then read nested objects with the
 * strict accessors below, and finally run the result's own valid check against the expected group
 * and environment. Missing or null optional fields become null or empty lists, while required
 * text, numbers and booleans of the wrong JSON type always throw.
 */
package app.quabedex.services

import app.quabedex.security.E2EEEnvelopeException
import app.quabedex.security.GroupRoster
import app.quabedex.security.IntegrationDelegation
import app.quabedex.security.RosterEntry
import app.quabedex.security.RosterSignerMode
import app.quabedex.security.RosterSigners

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

internal object GroupRosterWire {
    private const val MAX_REASON_LENGTH = 64
    /**
     * success uses this to measure the reply by serializing it again; with HTML escaping off,
     * characters such as < are not expanded into escape sequences.
     */
    val json: Gson = GsonBuilder().disableHtmlEscaping().create()
    private val GROUP_SAFE_ID = "[A-Za-z0-9_-]{1,32}".toRegex()

    fun snapshot(value: JsonObject, groupId: Long, environment: String): GroupRosterSnapshot {
        success(value)
        return state(value.obj("roster"), groupId, environment)
    }

    fun page(
        value: JsonObject,
        groupId: Long,
        environment: String,
        nonce: String,
        startSequence: Long,
        hash: String,
    ): GroupRosterChainPage {
        success(value)
        val chain = value.obj("chain")
        val raw = chain["nodes"]
        // A page holds at most 32 nodes, and a missing or non-array nodes field fails.
        if (raw == null || !raw.isJsonArray || raw.asJsonArray.size() > 32) {
            invalid()
        }
        val nodes = raw.asJsonArray.map { element ->
            (element as? JsonObject ?: invalid()).let { GroupRoster.parse(it) }
        }
        val result = GroupRosterChainPage(
            nonce = chain.text("group_nonce"),
            headSequence = chain.number("head_sequence"),
            headHash = chain.text("head_hash"),
            nodes = nodes,
            nextSequence = chain.number("next_sequence"),
            nextHash = chain.text("next_hash"),
            hasMore = chain.boolean("has_more"),
            anchor = chain.node("anchor"),
            resetPredecessor = chain.node("reset_predecessor"),
        )
        // The page is checked against the caller's nonce, start sequence and hash, and a failing
        // check throws instead of returning the page.
        if (!result.valid(groupId, environment, nonce, startSequence, hash)) {
            invalid()
        }
        return result
    }

    fun state(item: JsonObject, groupId: Long, environment: String): GroupRosterSnapshot {
        // An absent or JSON null roster_proto means 0, so serverAware is false; any other value
        // must be an integer.
        val rosterProto: Long = when (val value = item["roster_proto"]) {
            null, JsonNull.INSTANCE -> 0L
            else -> IntegrationDelegation.integer(value) ?: invalid()
        }
        val value = GroupRosterSnapshot(
            nonce = item.text("group_nonce"),
            revision = item.number("revision"),
            headSequence = item.number("head_sequence"),
            headHash = item.text("head_hash"),
            head = item.node("head"),
            members = GroupRoster.parseSnapshotMembers(item),
            dirty = item.boolean("dirty"),
            excluded = entries(item, "excluded"),
            pending = entries(item, "pending"),
            signers = signers(item),
            rosterProto = rosterProto,
        )
        if (!value.valid(groupId, environment)) invalid()
        return value
    }

    fun signers(value: JsonObject): RosterSigners? {
        val raw = value["signers"]
        if (raw == null || raw.isJsonNull) return null
        if (!raw.isJsonObject) invalid()
        val body = raw.asJsonObject
        // If RosterSignerMode.parse does not recognise the mode string, the whole signers block
        // becomes null instead of failing, though a non-string mode still throws.
        val mode = RosterSignerMode.parse(body.text("mode")) ?: return null
        return RosterSigners(
            mode = mode,
            safeIds = body.ids("safe_ids"),
            onlineSafeIds = body.ids("online_safe_ids"),
            blocking = body.ids("blocking"),
        )
    }

    fun entries(value: JsonObject, name: String): List<RosterEntry> {
        val array = value.array(name) ?: return emptyList()
        return array.map { element ->
            val entry = element as? JsonObject ?: invalid()
            val safeId = entry.text("safe_id")
            val reason = entry.text("reason")
            // Each entry needs a safe_id of 1 to 32 letters, digits, underscores or hyphens and a
            // reason of 1 to 64 characters; for example, a 65-character reason throws.
            if (!GROUP_SAFE_ID.matches(safeId) || reason.isEmpty() ||
                reason.length > MAX_REASON_LENGTH
            ) {
                invalid()
            }
            RosterEntry(safeId, reason)
        }
    }

    /**
     * Every id must be a JSON string that matches the safe-id pattern; numbers or nulls inside the
     * array throw.
     */
    private fun JsonObject.ids(key: String): List<String> =
        array(key)?.map { element ->
            val safeId = element as? JsonPrimitive
            if (safeId == null || !safeId.isString || !GROUP_SAFE_ID.matches(safeId.asString)) {
                invalid()
            }
            safeId.asString
        } ?: emptyList()

    private fun success(value: JsonObject) {
        // A missing or non-string _res throws inside text, and a reply whose serialized UTF-8 JSON
        // is larger than 2 MiB (2,097,152 bytes) is rejected.
        if ((value.text("_res") != "ok") ||
            json.toJson(value).toByteArray(Charsets.UTF_8).size > 2 * 1024 * 1024
        ) {
            invalid()
        }
    }

    private fun JsonObject.obj(key: String): JsonObject {
        val value = this[key]
        return (value as? JsonObject) ?: invalid()
    }

    private fun JsonObject.node(key: String): GroupRoster? {
        val value = this[key] ?: return null
        if (value.isJsonNull) return null
        // A present node must be an object that GroupRoster.parse accepts; any other JSON type
        // throws instead of reading as absent.
        return (value as? JsonObject)?.let { GroupRoster.parse(it) } ?: invalid()
    }

    private fun JsonObject.array(key: String): JsonArray? {
        val value = this[key] ?: return null
        if (value.isJsonNull) return null
        // Arrays of more than 1024 elements are refused before any element is read.
        if (!value.isJsonArray || value.asJsonArray.size() > 1024) {
            invalid()
        }
        return value.asJsonArray
    }

    private fun JsonObject.text(key: String): String {
        val primitive = this[key] as? JsonPrimitive
        if (primitive == null || !primitive.isString) invalid()
        return primitive.asString
    }

    private fun JsonObject.number(key: String): Long =
        IntegrationDelegation.integer(this[key]) ?: invalid()

    private fun JsonObject.boolean(key: String): Boolean {
        val value = this[key] as? JsonPrimitive
        return (
            value?.takeIf(JsonPrimitive::isBoolean)?.asBoolean
                ?: invalid()
        )
    }

    fun invalid(): Nothing = throw E2EEEnvelopeException("group_roster_invalid")
}
