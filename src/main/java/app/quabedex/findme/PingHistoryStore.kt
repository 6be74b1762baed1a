/*
 * Keeps per-peer ping history as one encrypted JSON map in SharedPreferences, guarded by a single
 * reentrant lock. Each public operation resolves the history root through locked, then under the
 * lock reads the whole map with loadAll, changes it and writes it back with saveAll. Nothing is
 * cached between calls. Read, write and key failures set unavailable to true, and a successful
 * read or write sets it back to false. clearAll bumps generation so that writeIfCurrent can reject
 * a write that was prepared before the history was wiped.
 */
package app.quabedex.findme

import android.content.Context
import android.content.SharedPreferences
import app.quabedex.YinoApplication
import app.quabedex.services.LocalHistoryCipher
import app.quabedex.services.LocalHistoryPersistence
import app.quabedex.services.LocalHistoryRoot
import app.quabedex.services.LocalHistoryRootCoordinator
import app.quabedex.services.Logger
import com.google.gson.Gson
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * On-device ping history, kept per peer and encrypted at rest, with a 7-day TTL
 * and a cap on the number of entries kept for each peer.
 */
object PingHistoryStore {

    /** 7 days. */
    const val TTL_SEC: Long = 7 * 24 * 60 * 60

    /** Per-peer cap: oldest entries are dropped first. */
    private const val CAP_PER_PEER = 50

    /** Wall-clock seconds. */
    private fun nowSec(): Long = System.currentTimeMillis() / 1000

    /**
     * The cipher is obtained through a lambda that reads cipherProvider at each read or write, so
     * replacing cipherProvider affects all later operations.
     */
    private val persistence = LocalHistoryPersistence(
        cipher = { root -> cipherProvider(root) },
    )

    /**
     * Reflects the most recent outcome: loadAll, saveAll, root failures and clearAll all overwrite
     * it.
     */
    private val _unavailable = MutableStateFlow(false)

    val unavailable: StateFlow<Boolean> = _unavailable.asStateFlow()

    /**
     * Changed only by clearAll, while the lock is held; callers capture it and pass it back to
     * writeIfCurrent.
     */
    @Volatile
    internal var generation: Long = 0L
        private set

    private val lock = ReentrantLock()

    @Volatile
    internal var cipherProvider: (LocalHistoryRoot) -> LocalHistoryCipher =
        { root -> LocalHistoryCipher(namespace = "ping-history", root = root) }

    /**
     * Calls prefsProvider on every access, so default storage arguments follow a replaced
     * provider.
     */
    private val prefs: SharedPreferences
        get() = prefsProvider()

    @Volatile
    internal var prefsProvider: () -> SharedPreferences = { YinoApplication.instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE) }

    /**
     * Used only when the root cannot be resolved; read and write failures are logged directly
     * instead.
     */
    @Volatile
    internal var reportKeyFailure: (String) -> Unit = { Logger.error(it, "FindMe") }

    /**
     * Shares the same reentrant lock. Store methods called inside the block therefore see root()
     * take the cached-root branch.
     */
    internal fun <T> withStoreLock(block: () -> T): T = lock.withLock(block)

    /** Resolves the history root before taking the lock, then runs [block] under it. */
    private inline fun <T> locked(block: (LocalHistoryRoot?) -> T): T {
        // ensureRoot runs before the lock is taken. A caller that already holds the lock only
        // reaches the cached root.
        val activeRoot = root()
        return lock.withLock { block(activeRoot) }
    }

    private fun root(): LocalHistoryRoot? = try {
        // While the lock is held, only an already cached root is accepted. If none is cached, the
        // throw is caught below and reported as unavailable.
        if (lock.isHeldByCurrentThread) LocalHistoryRootCoordinator.cached()
            ?: throw IllegalStateException("local_history_root_unresolved")
        else LocalHistoryRootCoordinator.ensureRoot()
    } catch (error: Exception) {
        // A null root makes loadAll return null, so mutators return false and load returns an
        // empty list.
        _unavailable.value = true
        reportKeyFailure("Ping history key unavailable type=${error::class.java.simpleName}")
        null
    }

    /** Lock-held mutation barrier: only an invalidation that completed before this check wins. */
    internal fun writeIfCurrent(
        expectedGeneration: Long,
        isCurrent: () -> Boolean,
        action: () -> Boolean,
    ): Boolean {
        // Resolves the root without taking the lock. The conditions below short-circuit: isCurrent
        // runs only when the generation still matches, and action runs only when both checks pass.
        root() ?: return false
        lock.withLock {
            return generation == expectedGeneration && isCurrent() && action()
        }
    }

    private fun loadAll(prefs: SharedPreferences, root: LocalHistoryRoot?): MutableMap<String, MutableList<PingEntry>>? {
        // The unavailable flag is left untouched here because root() has already set it.
        if (root == null) return null
        return try {
            val raw = persistence.read(
                storage = prefs,
                name = KEY,
                root = root,
            )
            // A null read means nothing is stored yet, which yields an empty map rather than a
            // failure.
            val map = if (raw == null) mutableMapOf() else PingHistoryDecoder.decode(raw).mapValues { it.value.toMutableList() }.toMutableMap()
            _unavailable.value = false
            map
        } catch (error: Exception) {
            _unavailable.value = true
            Logger.error("Ping history unreadable type=${error::class.java.simpleName}", "FindMe")
            null
        }
    }

    /**
     * Always rewrites the whole map under KEY; there are no per-peer writes.
     */
    private fun saveAll(
        map: Map<String, List<PingEntry>>,
        prefs: SharedPreferences,
        root: LocalHistoryRoot?,
    ): Boolean {
        return try {
            persistence.write(
                storage = prefs,
                updates = mapOf(KEY to gson.toJson(map)),
                root = root,
            )
            _unavailable.value = false
            true
        } catch (error: Exception) {
            _unavailable.value = true
            Logger.error("Ping history persistence failed type=${error::class.java.simpleName}", "FindMe")
            false
        }
    }

    internal fun reportUnavailable(error: Exception) {
        _unavailable.value = true
        Logger.error("Ping history persistence unavailable type=${error::class.java.simpleName}", "FindMe")
    }

    internal fun rootScanStorage(): SharedPreferences = prefs

    /** Appends after purging expired entries; an id already stored is not added again. */
    fun append(entry: PingEntry, storage: SharedPreferences = prefs): Boolean {
        // Rebuilds the map with only live entries. With the clock at 1,000,000 the horizon is
        // 395,200, so an entry requested at 395,199 is dropped, and so is a peer whose list
        // becomes empty.
        return locked { activeRoot ->
            val horizon = nowSec() - TTL_SEC
            val map = mutableMapOf<String, MutableList<PingEntry>>()
            val current = loadAll(storage, activeRoot) ?: return@locked false
            current.forEach { (peerId, entries) ->
                val live = entries.filter { it.requestedAt >= horizon }.toMutableList()
                if (live.isNotEmpty()) map[peerId] = live
            }
            val bucket = map.getOrPut(entry.peerId) { mutableListOf() }
            if (bucket.any { it.id == entry.id }) {
                // Even for a duplicate id, the purged map is saved, yet the call returns false.
                saveAll(map, storage, activeRoot) // idempotent
                return@locked false
            }
            bucket.add(entry)
            bucket.sortBy { it.requestedAt }
            // Keeps the 50 newest entries by requestedAt. If the new entry is older than 50 stored
            // ones, it is itself cut and the call still returns the save result.
            val capped = bucket.takeLast(CAP_PER_PEER)
            map[entry.peerId] = capped.toMutableList()
            saveAll(map, storage, activeRoot)
        }
    }

    /**
     * Stamps the location onto an out-ping and marks it fulfilled. Returns false
     * when the entry is missing or the history cannot be saved.
     */
    fun fulfillOut(peerId: String, id: String, loc: LiveLocation, storage: SharedPreferences = prefs): Boolean {
        // Does not purge by TTL, so an expired entry that is still stored can be fulfilled.
        return locked { activeRoot ->
            val map = loadAll(storage, activeRoot) ?: return@locked false
            val bucket = map[peerId] ?: return@locked false
            val index = bucket.indexOfFirst { it.id == id }
            if (index < 0) return@locked false
            bucket[index] = bucket[index].copy(
                lat = loc.lat, lng = loc.lng, acc = loc.acc, snapTs = loc.ts,
                stale = loc.stale, transport = loc.transport.value, status = "fulfilled",
            )
            map[peerId] = bucket
            saveAll(map, storage, activeRoot)
        }
    }

    /**
     * Filters expired entries only in the result and never saves. An unreadable history and an
     * unknown peer both give an empty list.
     */
    fun load(peerId: String, storage: SharedPreferences = prefs): List<PingEntry> = locked { activeRoot ->
        val horizon = nowSec() - TTL_SEC
        val map = loadAll(storage, activeRoot)
        val bucket = map?.get(peerId) ?: return@locked emptyList()
        bucket.filter { it.requestedAt >= horizon }
    }

    /** Drops expired entries across all peers; returns whether anything was removed and saved. */
    fun purgeExpired(storage: SharedPreferences = prefs): Boolean {
        return locked { activeRoot ->
            val horizon = nowSec() - TTL_SEC
            val map = loadAll(storage, activeRoot) ?: return@locked false
            val pruned = mutableMapOf<String, MutableList<PingEntry>>()
            var changed = false
            map.forEach { (peerId, entries) ->
                val live = entries.filter { it.requestedAt >= horizon }.toMutableList()
                if (live.isNotEmpty()) pruned[peerId] = live
                if (live.size != entries.size) changed = true
            }
            // Returns false both when nothing expired and when the save fails.
            changed && saveAll(pruned, storage, activeRoot)
        }
    }

    /** Clears the whole history; returns BUSY instead of waiting when the store lock is held. */
    internal fun clearAll(storage: SharedPreferences = prefs): HistoryClearResult =
        if (!lock.tryLock()) HistoryClearResult.BUSY else try {
            persistence.write(storage, mapOf(KEY to null), root = null)
            // Makes any generation captured before this clear stale, so writeIfCurrent rejects
            // writes prepared against the old history.
            generation += 1
            _unavailable.value = false
            HistoryClearResult.CLEARED
        } catch (error: Exception) {
            reportUnavailable(error)
            HistoryClearResult.STORAGE_FAILED
        } finally {
            lock.unlock()
        }

    fun updateStatus(peerId: String, id: String, status: String, reason: String? = null, storage: SharedPreferences = prefs): Boolean {
        return locked { activeRoot ->
            val map = loadAll(storage, activeRoot) ?: return@locked false
            val bucket = map[peerId] ?: return@locked false
            val index = bucket.indexOfFirst { it.id == id }
            if (index < 0) return@locked false
            // A null reason keeps the stored reason instead of erasing it.
            bucket[index] = bucket[index].copy(status = status, reason = reason ?: bucket[index].reason)
            map[peerId] = bucket
            saveAll(map, storage, activeRoot)
        }
    }

    fun updateTransport(peerId: String, id: String, transport: LocationTransportPath, storage: SharedPreferences = prefs): Boolean {
        return locked { activeRoot ->
            val map = loadAll(storage, activeRoot) ?: return@locked false
            val bucket = map[peerId] ?: return@locked false
            val index = bucket.indexOfFirst { it.id == id }
            if (index < 0) return@locked false
            // Stores only the path's value string, matching how fulfillOut records transport.
            bucket[index] = bucket[index].copy(transport = transport.value)
            map[peerId] = bucket
            saveAll(map, storage, activeRoot)
        }
    }

    /** IDs of all stored entries for a peer; throws when the history is unreadable. */
    internal fun confirmedIDs(peerId: String, storage: SharedPreferences = prefs): Set<String> = locked { activeRoot ->
        val map = loadAll(storage, activeRoot) ?: throw IllegalArgumentException("ping_history_unreadable")
        // Throwing for an unreadable history keeps it distinct from a peer with no entries.
        map[peerId].orEmpty().map { it.id }.toSet()
    }

    /** Marks out-pings still fetching or waiting as failed, except each peer's active attempt. */
    internal fun failUnrestoredOut(
        activeAttempts: Map<String, String>,
        storage: SharedPreferences = prefs,
    ): Boolean {
        return locked { activeRoot ->
            val map = loadAll(storage, activeRoot) ?: throw IllegalArgumentException("ping_history_unreadable")
            var changed = false
            // activeAttempts maps a peer id to the one entry id that is spared. For peer "a" with
            // fetching entries x and y and an attempt a→y, only x becomes failed.
            val retired = map.mapValues { (peerId, entries) ->
                entries.map { entry ->
                    if (entry.direction == "out" && entry.status in setOf("fetching", "waiting") &&
                        activeAttempts[peerId] != entry.id
                    ) {
                        changed = true
                        entry.copy(status = "failed", reason = "request_failed")
                    } else entry
                }
            }
            // An unsaved retirement throws rather than returning false, so callers cannot mistake
            // it for no change.
            if (changed && !saveAll(retired, storage, activeRoot)) {
                throw IllegalStateException("ping_history_retirement_failed")
            }
            changed
        }
    }

    internal const val HISTORY_KEY: String = "ping_history"

    private val KEY: String = HISTORY_KEY

    private val PREFS: String = "findme_prefs"

    /**
     * One shared Gson instance serializes the map in saveAll.
     */
    private val gson: Gson = Gson()
}
