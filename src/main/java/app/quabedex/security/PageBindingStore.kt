/*
 * Records which envelope kinds each sender has already bound to a page, so that an accepted
 * envelope cannot be replayed against another page or an older round. Each account's entries live
 * in the secure store as one Base64 ledger of fixed-width binary records, next to a floor record
 * that holds the deletion floor and a SHA-256 stamp of that ledger. accept and finish each load a
 * full Snapshot, change it in memory and write back only the owners whose encoding changed, using
 * one store update that also removes migrated keys. Loading also merges the older JSON v3 ledgers
 * and the v2 list into the binary form and marks their keys for removal on the next write.
 */
package app.quabedex.security

import app.quabedex.services.AuthMgr
import app.quabedex.services.Logger
import app.quabedex.services.SecureScope
import app.quabedex.services.SecureStore
import app.quabedex.services.ServerEnv

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.Arrays
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi
import kotlin.math.abs

@OptIn(ExperimentalEncodingApi::class)
internal object PageBindingStore {
    const val PREFIX = "yino.page-binding.v4."
    const val FLOOR_PREFIX = "yino.page-binding.floor."
    const val CAPACITY_ERROR = "page_binding_capacity"
    /**
     * 42 raw bytes per entry are five longs plus one round byte and one terminal byte; Base64
     * turns 42 bytes into 42 / 3 * 4 = 56 characters.
     */
    const val ENTRY_RAW_BYTES = 42
    const val ENTRY_ENCODED_BYTES = 56
    const val MAX_ACCOUNT_ENTRIES = 4096
    private const val ACCOUNT_OVERHEAD_BYTES = 256
    /**
     * 4096 * 56 + 256 = 229632 bytes for one account's ledger text.
     */
    const val MAX_ACCOUNT_BYTES = MAX_ACCOUNT_ENTRIES * ENTRY_ENCODED_BYTES + ACCOUNT_OVERHEAD_BYTES
    const val MAX_SENDER_ENTRIES = 1024
    private const val HEADER_BYTES = Long.SIZE_BYTES
    // Deletion floor followed by the SHA-256 stamp of the ledger it was written with.
    private const val FLOOR_RECORD_BYTES = Long.SIZE_BYTES + 32
    const val CREDENTIAL_RESERVE_BYTES = 131072
    private const val OTHER_ACCOUNTS_ENTRIES = 512
    /**
     * 229632 + 512 * 56 = 258304 bytes for all ledger and floor records together.
     */
    const val MAX_TOTAL_BYTES = MAX_ACCOUNT_BYTES + OTHER_ACCOUNTS_ENTRIES * ENTRY_ENCODED_BYTES
    /**
     * Swappable source of the server environment; the default throws e2ee_unavailable when there
     * is no session.
     */
    @Volatile internal var envSource: () -> ServerEnv = { AuthMgr.session?.env ?: throw E2EEEnvelopeException("e2ee_unavailable") }
    @Volatile internal var diagnostic: (String) -> Unit = { Logger.warning(it, "PageBinding") }

    private val gson = Gson()
    private const val V3_PREFIX = "yino.page-binding.v3."
    private const val LEGACY_KEY = "yino.page-binding.v2"

    internal data class LegacyEntry(
        val account: String,
        val sender: String,
        val kind: String,
        val pageID: Long,
        val createdAt: Long,
        val terminal: Boolean,
        val round: Long,
    )

    internal data class V3Entry(
        val s: String?,
        val k: String?,
        val p: Long,
        val d: Long,
        val t: Boolean,
        val r: Long,
    )

    internal data class V3Ledger(
        val hw: Long,
        val e: List<V3Entry>?,
    )

    /**
     * s holds the 64-bit sender hash, k1 and k2 the 128-bit kind digest, p the page, d the expiry
     * second (created_at plus ttl), t the terminal flag and r the round.
     */
    internal data class Entry(
        val s: Long,
        val k1: Long,
        val k2: Long,
        val p: Long,
        val d: Long,
        var t: Boolean,
        var r: Long,
    )

    internal class Ledger(
        var hw: Long = 0,
        val e: MutableList<PageBindingStore.Entry> = mutableListOf(),
    )

    /**
     * stored and storedFloors are the raw store contents at load time; _persist compares against
     * them to find changed owners and keys that exist and can be removed.
     */
    internal class Snapshot(
        val ledgers: MutableMap<String, PageBindingStore.Ledger>,
        val floors: MutableMap<String, Long>,
        val stored: Map<String, String>,
        val storedFloors: Map<String, String>,
        val retired: Set<String>,
    )

    internal fun isLedgerKey(key: String): Boolean =
        key.startsWith(PREFIX) || key.startsWith(FLOOR_PREFIX)
            || key.startsWith(V3_PREFIX) || key == LEGACY_KEY

    /**
     * Estimated JSON size of one key and value pair, as used by the capacity check.
     */
    internal fun encodedEntryBytes(key: String, value: String): Int = _encodedBytes(key, value)

    @Synchronized
    fun accept(
        encoded: String,
        pageId: Long,
        commit: Boolean,
        round: Long = 1,
        ownerId: String? = AuthMgr.safeId,
        store: SecureStore = SecureStore.shared(),
        sourceNow: Long? = PageBindingClock.now(),
        env: ServerEnv = envSource(),
    ) {
        val envelope = JsonParser.parseString(encoded).asJsonObject
        // Kinds starting with notification bind in the notification segment and all others in the
        // page segment; a kind that does not parse is dropped silently unless it is exactly the
        // bare segment name.
        var kind = envelope["kind"]?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isString }?.asString
            ?: throw E2EEEnvelopeException("invalid_e2ee_envelope")
        val segment = if (kind.startsWith("notification")) "notification" else "page"
        val binding = PageBinding.parse(kind, segment)
        if (binding == null && kind != segment) return
        val sender = envelope["from_id"]?.takeIf { it.isJsonPrimitive }?.asString
            ?: throw E2EEEnvelopeException("invalid_e2ee_envelope")
        val timestamp = IntegrationDelegation.integer(envelope["created_at"])
            ?: throw E2EEEnvelopeException("invalid_e2ee_envelope")
        // A bare segment kind falls back to a per-message key, for example
        // legacy:page:<message_id>, so each message_id binds once.
        if (binding == null) {
            kind = "legacy:$segment:" +
                (envelope["message_id"]?.takeIf { it.isJsonPrimitive }?.asString
                    ?: throw E2EEEnvelopeException("invalid_e2ee_envelope"))
        }
        if (pageId <= 0 || ownerId == null || ownerId.isBlank()
            || '.' in ownerId || timestamp < 0
            || (sourceNow != null && sourceNow < 0)
        ) throw E2EEEnvelopeException("invalid_e2ee_envelope")
        // Unparsed legacy kinds get one day (86400 s) and five rounds.
        val ttl = binding?.let { it.ttl.toLong() } ?: 86400L
        val rounds = binding?.rounds ?: 5L
        val owner = SecureScope.pageBindingOwner(env, ownerId)
        val snapshot = _load(store)
        val record = snapshot.ledgers.getOrPut(owner) { PageBindingStore.Ledger() }
        // The committed floor defaults to the ledger's high water for owners with no floor record.
        val committedFloor = snapshot.floors.getOrPut(owner) { record.hw }
        val localNow = PageBindingClock.wall()
        // Server time only counts as trusted when it agrees with the local wall clock.
        val monotonic = sourceNow != null && abs(sourceNow - localNow) <= 300
        // With sourceNow 1000, localNow 1100, floor 900 and hw 1200 the clocks agree and reference
        // is 1000; with localNow 2000 they do not and reference rises to hw, giving 1200.
        val reference = sourceNow?.let { source ->
            maxOf(source, if (monotonic) committedFloor else record.hw)
        }
        // With ttl 86400 and reference 100000, timestamp 13000 has age 87000 and is rejected as
        // expired, while 100400 is 400 s ahead and is rejected as future.
        if (commit) {
            if (reference == null) throw E2EEEnvelopeException("e2ee_unavailable")
            if (round !in 1L..rounds) throw _reject("round")
            if (timestamp > reference && timestamp - reference > 300)
                throw _reject("timestamp_future", "skew=${timestamp - reference}s")
            if (timestamp <= reference && reference - timestamp > ttl)
                throw _reject(
                    "timestamp_expired",
                    "age=${reference - timestamp}s ttl=${ttl}s " +
                        "high_water_lead=${reference - (sourceNow ?: reference)}s agree=$monotonic",
                )
        }
        // Pruning here changes only the snapshot; it reaches the store only if this call later
        // persists.
        if (monotonic && sourceNow != null && reference != null) {
            _prune(snapshot, env, owner, sourceNow, reference, localNow)
        }
        val senderHash = _sender(sender)
        val (high, low) = _digest(kind)
        // Entries are matched on the sender hash and kind digest only; the page id is compared
        // afterwards.
        val existing = record.e.firstOrNull {
            it.s == senderHash && it.k1 == high && it.k2 == low
        }
        if (existing != null) {
            // The same sender and kind arriving for a different page is a replay, whether or not
            // it is a commit.
            if (existing.p != pageId) throw _reject("replay")
            if (commit) {
                // Rounds may repeat until finish marks the entry terminal; after that only a
                // higher round is accepted, which reopens the entry.
                if (round < existing.r || existing.t && round <= existing.r)
                    throw _reject("replay_round")
                if (round > existing.r) {
                    existing.r = round
                    existing.t = false
                    // reference is non-null here because commit was already checked against null
                    // above.
                    record.hw = maxOf(reference!!, snapshot.floors[owner]!!)
                    _persist(snapshot, store, checkCapacity = false)
                }
            }
            return
        }
        // Without commit, a previously unseen kind is checked but never recorded.
        if (!commit) return
        val entry = PageBindingStore.Entry(
            senderHash, high, low, pageId, timestamp + ttl, false, round,
        )
        // A full ledger gets one retry after pruning by server time alone.
        repeat(2) {
            try {
                // Caps are 1024 entries per sender and 4096 per account, checked before the
                // store's own capacity test in _persist.
                val sameSenderCount = record.e.count { it.s == senderHash }
                if (sameSenderCount >= MAX_SENDER_ENTRIES || record.e.size >= MAX_ACCOUNT_ENTRIES) {
                    throw E2EEEnvelopeException(CAPACITY_ERROR)
                }
                record.e += entry
                record.hw = maxOf(reference!!, snapshot.floors[owner]!!)
                _persist(snapshot, store, checkCapacity = true)
                return
            } catch (error: E2EEEnvelopeException) {
                record.e.remove(entry)
                // Only a capacity failure on the first attempt without clock agreement is retried,
                // and only if pruning by server time removed something; sourceNow is non-null
                // because commit required a reference.
                if (error.code != CAPACITY_ERROR || monotonic || it != 0
                    || !_prune(snapshot, env, owner, sourceNow!!, reference!!, null)
                ) throw error
                diagnostic("[PageBinding] ledger full without wall agreement; reclaimed by server time")
            }
        }
    }

    /**
     * Marks every entry of this owner with the given page and round as terminal; nothing is
     * written when none match.
     */
    @Synchronized
    fun finish(
        pageId: Int,
        round: Long = 1,
        ownerId: String? = AuthMgr.safeId,
        store: SecureStore = SecureStore.shared(),
        env: ServerEnv = envSource(),
    ) {
        if (ownerId == null || ownerId.isBlank())
            throw E2EEEnvelopeException("e2ee_unavailable")
        val snapshot = _load(store)
        val list = snapshot.ledgers[SecureScope.pageBindingOwner(env, ownerId)]
            ?.e?.filter { it.p == pageId.toLong() && it.r == round } ?: emptyList()
        if (list.isEmpty()) return
        list.forEach { it.t = true }
        _persist(snapshot, store, checkCapacity = false)
    }

    /**
     * Logs the failing stage but gives callers only the generic invalid_e2ee_envelope code.
     */
    private fun _reject(stage: String, detail: String = ""): E2EEEnvelopeException {
        diagnostic("[PageBinding] accept rejected stage=$stage${if (detail.isEmpty()) "" else " $detail"}")
        return E2EEEnvelopeException("invalid_e2ee_envelope")
    }

    private fun _sha(text: String): ByteBuffer =
        ByteBuffer.wrap(MessageDigest.getInstance("SHA-256").digest(text.toByteArray()))

    /**
     * The first 16 bytes of the SHA-256 digest become two big-endian longs; _sender keeps just the
     * first 8.
     */
    private fun _digest(text: String): Pair<Long, Long> {
        val buffer = _sha(text)
        return buffer.long to buffer.long
    }

    private fun _sender(sender: String): Long = _sha(sender).long

    private fun _key(key: String): String = "$PREFIX$key"

    /**
     * 40-byte record: the floor as a long, then the SHA-256 of the ledger bytes written with it.
     */
    private fun _floorRecord(floor: Long, raw: ByteArray): String =
        Base64.encode(
            ByteBuffer.allocate(FLOOR_RECORD_BYTES)
                .putLong(floor)
                .put(_stamp(raw))
                .array()
        )

    private fun _stamp(raw: ByteArray): ByteArray =
        MessageDigest.getInstance("SHA-256").digest(raw)

    /**
     * A missing floor record yields the high water; a malformed one or a negative floor throws.
     */
    private fun _readFloor(
        encodedFloor: String?,
        encodedLedger: String?,
        highWater: Long,
    ): Long {
        if (encodedFloor == null) return highWater
        val raw = Base64.decode(encodedFloor)
        if (raw.size != FLOOR_RECORD_BYTES) throw IllegalArgumentException("invalid_page_binding_store")
        val buffer = ByteBuffer.wrap(raw)
        val floor = buffer.long
        if (floor < 0) throw IllegalArgumentException("invalid_page_binding_store")
        val stamp = ByteArray(32)
        buffer.get(stamp)
        // The floor is only trusted while the stored ledger still matches its stamp.
        val current = encodedLedger?.let { Base64.decode(it) } ?: _bytes(PageBindingStore.Ledger())
        if (Arrays.equals(stamp, _stamp(current))) return floor
        diagnostic("[PageBinding] ledger changed outside this version; deletion floor raised to high water")
        return maxOf(floor, highWater)
    }

    /**
     * Layout: an 8-byte high water, then per entry s, k1, k2, p, d as longs, the round clamped to
     * 0..5 as one byte, and 1 or 0 for terminal.
     */
    private fun _bytes(record: PageBindingStore.Ledger): ByteArray {
        val buffer = ByteBuffer.allocate(HEADER_BYTES + record.e.size * ENTRY_RAW_BYTES)
            .putLong(record.hw)
        record.e.forEach {
            buffer.putLong(it.s)
            buffer.putLong(it.k1)
            buffer.putLong(it.k2)
            buffer.putLong(it.p)
            buffer.putLong(it.d)
            buffer.put(it.r.coerceIn(0L, 5L).toByte())
            buffer.put(if (it.t) 1 else 0)
        }
        return buffer.array()
    }

    private fun _encode(record: PageBindingStore.Ledger): String =
        Base64.encode(_bytes(record))

    /**
     * Key a and value b give 3 + 3 + 2 = 8 bytes, since both are measured with their JSON quotes.
     */
    private fun _encodedBytes(key: String, value: String): Int =
        JsonPrimitive(key).toString().toByteArray().size + JsonPrimitive(value).toString().toByteArray().size + 2

    /**
     * Rejects text whose length is not 8 plus a multiple of 42, and any entry with a non-positive
     * page, negative expiry, round outside 0..5 or terminal byte other than 0 or 1.
     */
    private fun _decode(encoded: String): PageBindingStore.Ledger {
        val raw = Base64.decode(encoded)
        if (raw.size < HEADER_BYTES || (raw.size - HEADER_BYTES) % ENTRY_RAW_BYTES != 0)
            throw IllegalArgumentException("invalid_page_binding_store")
        val buffer = ByteBuffer.wrap(raw)
        val record = PageBindingStore.Ledger(buffer.long)
        while (buffer.hasRemaining()) {
            val entry = PageBindingStore.Entry(
                buffer.long, buffer.long, buffer.long, buffer.long,
                buffer.long, false, buffer.get().toLong(),
            )
            val terminal = buffer.get()
            if (entry.p <= 0 || entry.d < 0 || entry.r !in 0L..5L || terminal !in 0..1)
                throw IllegalArgumentException("invalid_page_binding_store")
            entry.t = terminal == 1.toByte()
            record.e += entry
        }
        if (record.hw < 0) throw IllegalArgumentException("invalid_page_binding_store")
        return record
    }

    /**
     * Floors are read against the stored ledger text, and each ledger's high water is raised to
     * its floor so later checks see at least that value.
     */
    private fun _load(store: SecureStore): PageBindingStore.Snapshot {
        val stored = store.entries(PREFIX)
        val floors = store.entries(FLOOR_PREFIX)
        val ledgers = stored.mapKeys { it.key.removePrefix(PREFIX) }
            .mapValues { _decode(it.value) }.toMutableMap()
        val committed = mutableMapOf<String, Long>()
        ledgers.forEach { (owner, record) ->
            val floor = _readFloor(floors["$FLOOR_PREFIX$owner"], stored[_key(owner)], record.hw)
            committed[owner] = floor
            record.hw = maxOf(record.hw, floor)
        }
        // A floor record with no ledger is checked against an empty ledger's stamp and, when
        // positive, kept alive as an empty ledger holding only that high water.
        floors.forEach { (key, raw) ->
            val owner = key.removePrefix(FLOOR_PREFIX)
            if (owner !in ledgers) {
                val floor = _readFloor(raw, null, 0)
                if (floor > 0) {
                    ledgers[owner] = PageBindingStore.Ledger(floor)
                    committed[owner] = floor
                }
            }
        }
        val retired = mutableSetOf<String>()
        // v3 kinds must be 32 lowercase hex digits, split into two unsigned 64-bit halves; bad
        // data throws e2ee_unavailable instead of being skipped.
        store.entries(V3_PREFIX).forEach { (key, raw) ->
            val record = gson.fromJson(raw, V3Ledger::class.java)
                ?: throw E2EEEnvelopeException("e2ee_unavailable")
            val owner = key.removePrefix(V3_PREFIX)
            val current = ledgers.getOrPut(owner) { PageBindingStore.Ledger() }
            current.hw = maxOf(current.hw, record.hw)
            (record.e ?: emptyList()).forEach { item ->
                val hex = item.k.takeIf { it?.matches(Regex("[0-9a-f]{32}")) == true }
                    ?: throw E2EEEnvelopeException("e2ee_unavailable")
                val sender = item.s ?: throw E2EEEnvelopeException("e2ee_unavailable")
                _merge(
                    current,
                    PageBindingStore.Entry(
                        _sender(sender), java.lang.Long.parseUnsignedLong(hex.substring(0, 16), 16),
                        java.lang.Long.parseUnsignedLong(hex.substring(16), 16), item.p, item.d,
                        item.t, item.r,
                    ),
                )
            }
            retired += key
        }
        // v2 entries are keyed by their raw account string, and their expiry is rebuilt as
        // createdAt plus the parsed ttl.
        store.read(LEGACY_KEY)?.let { encoded ->
            val type: Type = TypeToken.getParameterized(List::class.java, LegacyEntry::class.java).type
            val legacy = gson.fromJson<List<LegacyEntry>>(encoded, type) ?: emptyList()
            legacy.forEach { item ->
                val segment = if (item.kind.startsWith("notification_v2:")) "notification" else "page"
                val ttl = PageBinding.parse(item.kind, segment)?.ttl?.toLong() ?: 86400L
                val (high, low) = _digest(item.kind)
                val record = ledgers.getOrPut(item.account) { PageBindingStore.Ledger() }
                _merge(
                    record,
                    PageBindingStore.Entry(
                        _sender(item.sender), high, low, item.pageID,
                        item.createdAt + ttl, item.terminal, item.round,
                    ),
                )
            }
            retired += LEGACY_KEY
        }
        // Owners created only by migration get their high water as committed floor.
        ledgers.forEach { (owner, record) -> committed.getOrPut(owner) { record.hw } }
        return PageBindingStore.Snapshot(ledgers, committed, stored, floors, retired)
    }

    /**
     * An entry already present for the same sender and kind is kept, so v4 data wins over migrated
     * v3 and v2 data.
     */
    private fun _merge(record: PageBindingStore.Ledger, entry: PageBindingStore.Entry) {
        if (record.e.any { it.s == entry.s && it.k1 == entry.k1 && it.k2 == entry.k2 }) return
        record.e += entry
    }

    /**
     * Throws CAPACITY_ERROR or e2ee_unavailable without writing anything, leaving the stored state
     * unchanged.
     */
    private fun _persist(
        snapshot: PageBindingStore.Snapshot,
        store: SecureStore,
        checkCapacity: Boolean,
    ) {
        val ledgers = snapshot.ledgers
            .filterValues { it.e.isNotEmpty() || it.hw > 0 }
        val changedRaw = ledgers.mapValues { _bytes(it.value) }
        // Ledgers with no entries and zero high water are not written; an owner whose encoding
        // equals the stored text counts as unchanged.
        val ledgerRecords = changedRaw.mapKeys { _key(it.key) }.mapValues { _encode(ledgers[it.key.removePrefix(PREFIX)]!!) }
        val changedOwners = ledgers.keys
            .filter { snapshot.stored[_key(it)] != ledgerRecords[_key(it)] }
        // Each changed ledger gets a fresh floor record stamped with its new bytes, so _readFloor
        // keeps trusting the floor.
        val floorRecords: MutableMap<String, String> = changedOwners.associate { owner ->
            "$FLOOR_PREFIX$owner" to _floorRecord(snapshot.floors[owner] ?: 0, changedRaw[owner]!!)
        }.toMutableMap()
        val changedLedgerRecords: Map<String, String> =
            ledgerRecords.filterKeys { it.removePrefix(PREFIX) in changedOwners }
        val write = changedLedgerRecords + floorRecords
        // Empty ledgers are deleted only where a key is stored, and retired v3 and v2 keys are
        // removed with the same update.
        val emptyOwners = snapshot.ledgers.filterValues { it.e.isEmpty() && it.hw == 0L }.keys
        val ledgerRemovals = emptyOwners.map { _key(it) }.filter { it in snapshot.stored }
        val floorRemovals = emptyOwners.map { "$FLOOR_PREFIX$it" }.filter { it in snapshot.storedFloors }
        val removal: Set<String> = ledgerRemovals.toSet() + floorRemovals + snapshot.retired
        if (write.isEmpty() && removal.isEmpty()) return
        // Keeps the ledgers within their share of the secure store, leaving room for everything else.
        if (checkCapacity) {
            val nextFloorRecords = snapshot.storedFloors.filterKeys { it !in removal } + floorRecords
            // The size counts every ledger that will exist after the write, not only the changed
            // ones.
            val nextEntryBytes = ledgerRecords.entries.sumOf { (key, value) -> _encodedBytes(key, value) }
            val nextFloorBytes = nextFloorRecords.entries.sumOf { (key, value) -> _encodedBytes(key, value) }
            val nextBytes = nextEntryBytes + nextFloorBytes
            // Other records exclude all ledger keys and keys starting with quarantine.
            val otherRecords = store.entries("").filterKeys { !isLedgerKey(it) && !it.startsWith("quarantine.") }
            val otherBytes = otherRecords.entries.sumOf { (key, value) -> _encodedBytes(key, value) }
            // The combined size plus a fixed 393216 bytes must stay within 1048576, and ledgers
            // within 258304.
            val framedBytes = otherBytes + nextBytes + 393216
            if (nextBytes > MAX_TOTAL_BYTES || framedBytes > 1048576) {
                throw E2EEEnvelopeException(CAPACITY_ERROR)
            }
        }
        // Capacity-checked writes also ask the store to keep CREDENTIAL_RESERVE_BYTES free.
        if (!store.update(write, removal, additionalBytes = if (checkCapacity) CREDENTIAL_RESERVE_BYTES else 0)) {
            throw E2EEEnvelopeException("e2ee_unavailable")
        }
    }

    /**
     * Drops expired entries from every ledger SecureScope reports as owned for env, raising that
     * owner's floor and high water to the cutoff used; returns whether anything was removed.
     */
    private fun _prune(
        snapshot: PageBindingStore.Snapshot,
        env: ServerEnv,
        ownerId: String,
        sourceTime: Long,
        referenceTime: Long,
        wallTime: Long?,
    ): Boolean {
        var changed = false
        snapshot.ledgers.forEach { (owner, record) ->
            if (!SecureScope.ownsPageBinding(env, owner)) return@forEach
            val floor = snapshot.floors[owner] ?: record.hw
            // The calling owner is cut at the reference; others use server time raised to their
            // floor, or to high water when wallTime is null, then capped by wallTime, so source
            // 1050, floor 900 and wall 1000 give 1000.
            val limit = when {
                owner == ownerId -> referenceTime
                wallTime == null -> maxOf(sourceTime, record.hw)
                else -> maxOf(sourceTime, floor)
            }.let { candidate -> wallTime?.let { minOf(candidate, it) } ?: candidate }
            if (record.e.removeAll { it.d < limit }) {
                snapshot.floors[owner] = maxOf(floor, limit)
                record.hw = maxOf(record.hw, snapshot.floors[owner]!!)
                changed = true
            }
        }
        return changed
    }
}
