/*
 * Keeps one checkpoint per roster group for an environment and owner in a secure store, and moves
 * a checkpoint forward only along verified roster nodes. acceptGenesis, acceptReset and advance
 * each check their roster input and derive the next checkpoint. Each then passes that checkpoint
 * to commit along with the one it expects to replace. commit reads, compares, rewrites and
 * size-checks the whole stored list under locks, and rejections surface as a Failure carrying a
 * Reason.
 */
package app.quabedex.security

import app.quabedex.services.SecureScope
import app.quabedex.services.SecureStore
import app.quabedex.services.ServerEnv
import app.quabedex.services.SessionPinLock

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser

import java.util.regex.Pattern

class GroupRosterStore(
    private val source: SecureStore,
    private val env: ServerEnv,
    private val owner: String,
    private val sessionGuard: () -> Boolean,
) {
    class Failure(val reason: Reason) : Exception("group_roster_${reason.name.lowercase()}")
    enum class Reason { INVALID, CONFLICT, CAPACITY, STORAGE }

    companion object {
        const val MAX_GROUPS = 256
        const val MAX_BYTES = 128 * 1024
        const val MAX_PAGE_NODES = 32
        const val MAX_PAGE_BYTES = 1_024 * 1_024
        private val JSON = GsonBuilder().disableHtmlEscaping().create()
    }

    private val key: String get() = SecureScope.groupRoster(env, owner)
    private val environment get() = if (env == ServerEnv.DEV) "dev" else "prod"

    fun belongs(environment: ServerEnv, owner: String): Boolean {
        return env == environment && this.owner == owner
    }

    fun acceptGenesis(root: GroupRoster) {
        // A genesis node has no predecessor and no reset hash, and it must verify against its own
        // group id and nonce; because expected is null, commit then fails with CONFLICT if the
        // group is already stored.
        if (root.resetFromHash.isNotEmpty() || !root.verify(null, environment, root.groupId, root.groupNonce)) {
            fail(Reason.INVALID)
        }
        commit(null, _root(root))
    }

    fun acceptReset(root: GroupRoster, checkpoint: GroupRosterCheckpoint?) {
        if (root.resetFromHash.isEmpty() || !root.verify(null, environment, root.groupId, root.groupNonce)) {
            fail(Reason.INVALID)
        }
        // A supplied checkpoint must be for the same group, carry a different nonce, and have a
        // head equal to the hash the reset names; with null, the group must not be stored yet.
        if (checkpoint != null
            && (
                !checkpoint.isValid || checkpoint.groupId != root.groupId ||
                    checkpoint.nonce == root.groupNonce || checkpoint.headHash != root.resetFromHash
                )
        ) {
            fail(Reason.INVALID)
        }
        commit(checkpoint, _root(root))
    }

    fun advance(expected: GroupRosterCheckpoint, previous: GroupRoster, nodes: List<GroupRoster>) {
        if (!expected.matches(previous) || previous.environment != environment ||
            nodes.size !in 1..MAX_PAGE_NODES
        ) {
            fail(Reason.INVALID)
        }
        var current = previous
        var bytes = 0
        // Each node must verify against the one before it, so the page has to form an unbroken
        // chain from previous. With 40 KiB nodes, the running total passes 1 MiB at the 26th node,
        // which fails with CAPACITY.
        for (node in nodes) {
            if (!node.verify(current, environment, expected.groupId, expected.nonce)) {
                fail(Reason.INVALID)
            }
            bytes += JSON.toJson(node).toByteArray().size
            if (bytes > MAX_PAGE_BYTES) {
                fail(Reason.CAPACITY)
            }
            current = node
        }
        // Only sequence and head move; group id, nonce and root hash stay as they are in expected.
        commit(
            expected,
            expected.copy(sequence = current.sequence, headHash = current.nodeHash),
        )
    }

    fun checkpoint(groupId: Long): GroupRosterCheckpoint? {
        _ownerValid()
        return decode(source.read(key)).find { it.groupId == groupId }
    }

    fun checkpoints(): List<GroupRosterCheckpoint> {
        _ownerValid()
        return decode(source.read(key))
    }

    private fun commit(expected: GroupRosterCheckpoint?, next: GroupRosterCheckpoint) {
        _ownerValid()
        if (!next.isValid) fail(Reason.INVALID)
        // The guard is checked inside the session lock, and the read-compare-write holds the
        // store's monitor, so two commits on one store instance cannot both pass the expected
        // comparison.
        SessionPinLock.withLock {
            if (!sessionGuard()) fail(Reason.CONFLICT)
            synchronized(source) {
                val existing = decode(source.read(key)).toMutableList()
                // This is a compare-and-swap: the stored entry for the group must equal expected,
                // and null means no entry is stored.
                if (existing.find { it.groupId == next.groupId } != expected) fail(Reason.CONFLICT)
                existing.removeAll { it.groupId == next.groupId }
                existing += next
                if (existing.size > MAX_GROUPS) fail(Reason.CAPACITY)
                val root = JsonObject().apply {
                    addProperty("schema", 1)
                    add("checkpoints", JSON.toJsonTree(existing.sortedBy { it.groupId }))
                }.toString()
                // Sizes are measured on the store as it would be after the write, with the new
                // value replacing any old value under the same key.
                val after = source.entries("") + (key to root)
                val rosterBytes = after
                    .filterKeys { it.startsWith("group_roster.") }
                    .entries.sumOf { (entry, value) -> PageBindingStore.encodedEntryBytes(entry, value) }
                // Quarantine entries are left out of this total, so 700 KiB of other records plus
                // the 384 KiB reserve exceeds 1 MiB and fails.
                val recordBytes = after
                    .filterKeys { !it.startsWith("quarantine.") }
                    .entries.sumOf { (entry, value) -> PageBindingStore.encodedEntryBytes(entry, value) }
                // Roster entries have their own budget; all other entries must leave 384 KiB of the page free.
                if (rosterBytes > MAX_BYTES || recordBytes + 1_024 * 384 > 1_024 * 1_024) {
                    fail(Reason.CAPACITY)
                }
                if (!source.update(mapOf(key to root), additionalBytes = MAX_BYTES)) fail(Reason.STORAGE)
            }
        }
    }

    private fun decode(raw: String?): List<GroupRosterCheckpoint> {
        if (raw == null) return emptyList()
        // The limit is checked on encoded bytes before parsing, so an oversized record gives
        // CAPACITY rather than INVALID.
        if (raw.toByteArray().size > MAX_BYTES) fail(Reason.CAPACITY)
        return try {
            val root = JsonParser.parseString(raw).takeIf { it.isJsonObject }?.asJsonObject ?: fail(Reason.INVALID)
            val list = root["checkpoints"]
            if (number(root, "schema") != 1L || list == null || !list.isJsonArray || list.asJsonArray.size() > MAX_GROUPS) {
                fail(Reason.INVALID)
            }
            // Each entry must be an object with all five fields that passes isValid, and group ids
            // must be distinct; otherwise the whole record is INVALID.
            list.asJsonArray.map {
                val obj = it.takeIf { node -> node.isJsonObject }?.asJsonObject ?: fail(Reason.INVALID)
                GroupRosterCheckpoint(
                    groupId = number(obj, "groupId"),
                    nonce = text(obj, "nonce"),
                    rootHash = text(obj, "rootHash"),
                    sequence = number(obj, "sequence"),
                    headHash = text(obj, "headHash"),
                ).also { item -> if (!item.isValid) fail(Reason.INVALID) }
            }.also { values ->
                if (values.map { it.groupId }.distinct().size != values.size) fail(Reason.INVALID)
            }
        } catch (failure: Failure) {
            // A Failure keeps its own reason, such as CAPACITY, while any other exception from
            // parsing becomes INVALID.
            throw failure
        } catch (e: Exception) {
            fail(Reason.INVALID)
        }
    }

    private fun text(obj: JsonObject, field: String): String {
        val value = obj[field]
        if (value?.isJsonPrimitive != true || !value.asJsonPrimitive.isString) fail(Reason.INVALID)
        return value.asString
    }

    private fun number(obj: JsonObject, field: String): Long {
        return IntegrationDelegation.integer(obj[field]) ?: fail(Reason.INVALID)
    }

    /**
     * A fresh root starts at sequence 1 and uses its own node hash as both root and head.
     */
    private fun _root(roster: GroupRoster): GroupRosterCheckpoint {
        return GroupRosterCheckpoint(
            groupId = roster.groupId,
            nonce = roster.groupNonce,
            rootHash = roster.nodeHash,
            sequence = 1,
            headHash = roster.nodeHash,
        )
    }

    private fun _ownerValid() {
        // The owner must be 1 to 32 letters, digits, underscores or hyphens, and this is checked
        // before each read and each commit.
        if (!Pattern.compile("[A-Za-z0-9_-]{1,32}").matcher(owner).matches()) {
            fail(Reason.INVALID)
        }
    }

    private fun fail(reason: Reason): Nothing = throw Failure(reason)
}
