/*
 * Holds the current 32-byte session key for each keyId together with its epoch and context, gates
 * every install through a persistent epoch floor book, and filters replayed nonces per key and
 * speaker. An install is validated, checked against a ticket under installLock, screened against
 * memory, written to the floor, and only then committed to memory under the object monitor, which
 * checks the ticket again. A reset bumps keyGeneration, so any ticket taken before it can no
 * longer commit. Replacing, suspending or removing a key zeroes its old bytes and drops its replay
 * filters. File deletion and retention run through the replaceable fileWork runner.
 */
package app.quabedex.ptt

import app.quabedex.security.SodiumCrypto
import app.quabedex.services.Logger
import app.quabedex.services.ServerEnv

/**
 * PTT の現在セッション鍵ストア。
 *
 * `keyId` ごとに `(epoch, context)` と 32 バイト鍵を保持し、epoch は下がらない。
 * 同 epoch の別鍵での差し替えや異 context の上書きは拒否し、`suspend` 置換・[reset]・[remove] で
 * 古い鍵を 0 埋めする。
 *
 * install は [PttEpochFloorBook] の永続フロアを経由し、メモリ更新は
 * `_activeDecision` → フロア install → `_commit` の順。古い世代チケットの install は INVALID で拒否される。
 */
object PttSessionKeyStore {

    private const val KEY_BYTES = 32

    /**
     * Snapshots always carry a copy of the key, so zeroing the stored key later does not change a
     * snapshot that was already handed out.
     */
    data class Snapshot(val key: ByteArray, val epoch: Long, val context: String)

    /**
     * A null key marks a suspended entry: its epoch and context still block older or foreign
     * installs, but no key can be used.
     */
    private data class Entry(val epoch: Long, val context: String, val key: ByteArray?)

    /** nonce ダイジェストの再送検出用ブルームフィルタ。先頭 16 バイトを 4 本の 32 ビットハッシュに使う。 */
    class ReplayFilter {
        private val bits = ByteArray((REPLAY_BIT_COUNT / 8).toInt())
        private var filledBits = 0

        @Synchronized
        fun acceptDigest(digest: ByteArray): Boolean {
            // Only the first 16 bytes are read, so a 32-byte SHA-256 digest from acceptNonce is
            // enough, while anything shorter is refused.
            if (digest.size < 16) return false
            // Each 4-byte group is read big-endian as an unsigned value and reduced modulo the bit
            // count; for example, bytes 00 00 01 02 give 258, which is byte index 32 with mask 4.
            val offsets = (0 until 16 step 4).map { offset ->
                val hash = (0 until 4).fold(0L) { value, index ->
                    (value shl 8) or (digest[offset + index].toLong() and 0xff)
                }
                (hash % REPLAY_BIT_COUNT).toInt()
            }
            // すべてのビットが既に立っていれば再送とみなす
            if (offsets.all { offset ->
                    bits[offset ushr 3].toInt() and (1 shl (offset and 7)) != 0
                }) return false
            // A digest that was never seen can still be refused when other digests have already
            // set all four of its bits, and needsRotation keeps that rate bounded.
            offsets.forEach { offset ->
                val mask = 1 shl (offset and 7)
                val index = offset ushr 3
                // filledBits counts distinct set bits, because it grows only when a bit goes from
                // 0 to 1.
                if (bits[index].toInt() and mask == 0) {
                    bits[index] = (bits[index].toInt() or mask).toByte()
                    filledBits++
                }
            }
            return true
        }

        /**
         * The check is true once filledBits * 100 >= 4194304 * 10, which means from 419431 set
         * bits onward.
         */
        @Synchronized
        fun needsRotation(): Boolean =
            filledBits.toLong() * 100 >= REPLAY_BIT_COUNT * REPLAY_ROTATION_PERCENT
    }

    private const val TAG = "PttSessionKeyStore"
    private const val REPLAY_BIT_COUNT = 4194304L
    private const val REPLAY_ROTATION_PERCENT = 10

    private val keys = mutableMapOf<Long, Entry>()
    private var keyGeneration: Long = 0L
    /** install の判定からコミットまでを直列化する。 */
    private val installLock = Any()
    @Volatile private var senderId: String = ""
    /**
     * Filters are indexed first by keyId and then by speakerId, and each speaker's filter is
     * created on its first nonce.
     */
    private val replayFilters = mutableMapOf<Long, MutableMap<String, ReplayFilter>>()
    /**
     * Until configureFloors is called, installs go to unconfigured storage; the clock reports
     * seconds.
     */
    @Volatile private var floorBook: PttEpochFloorBook =
        PttEpochFloorBook(PttEpochFloorUnconfiguredStorage) { System.currentTimeMillis() / 1000 }
    @Volatile private var floorRetention: PttEpochFloorRetention? = null
    /**
     * This hook runs inside installLock after the floor install succeeds and before the memory
     * commit.
     */
    @Volatile internal var beforeCommit: (() -> Unit)? = null
    @Volatile internal var log: (String) -> Unit = { Logger.error(it, TAG) }
    /**
     * The default runner performs file work inline on the calling thread.
     */
    @Volatile var fileWork: (() -> Unit) -> Unit = { it() }

    data class InstallTicket(val floorGeneration: Long, val keyGeneration: Long)

    fun senderId(): String = senderId

    @Synchronized
    fun epoch(keyId: Long): Long = keys[keyId]?.epoch ?: 0

    /**
     * The environment name is lowercased, so PROD becomes "prod" in the scope.
     */
    fun floorScope(env: ServerEnv, safeId: String): PttEpochFloorScope {
        val envName = env.name.lowercase()
        return PttEpochFloorScope(envName, safeId)
    }

    fun configureFloors(book: PttEpochFloorBook, floorRetention: PttEpochFloorRetention? = null) {
        floorBook = book
        this.floorRetention = floorRetention
    }

    fun reset(deleteFloorsOf: List<PttEpochFloorScope> = emptyList()) {
        // Every known scope plus the requested ones is retired before memory is wiped, but files
        // are deleted only for deleteFloorsOf; getValue cannot fail because those scopes are a
        // subset of all.
        val all = (floorBook.knownScopes + deleteFloorsOf).distinct()
        val generations = all.associateWith { floorBook.retire(it) }
        _resetMemory()
        _deleteFiles(deleteFloorsOf.distinct().associateWith { generations.getValue(it) })
    }

    fun forgetFloors(scopes: List<PttEpochFloorScope>) {
        _deleteFiles(scopes.distinct().associateWith { floorBook.retire(it) })
    }

    fun preloadFloors(floor: PttEpochFloorScope) = floorBook.preload(floor)

    /**
     * The floor generation is read outside the monitor, while keyGeneration is read under it.
     */
    fun installTicket(floor: PttEpochFloorScope): InstallTicket =
        InstallTicket(floorBook.generation(floor), synchronized(this) { keyGeneration })

    fun install(
        keyId: Long,
        key: ByteArray,
        floor: PttEpochFloorScope,
        epoch: Long,
        context: String,
        ticket: InstallTicket? = null,
    ): PttEpochInstallResult {
        if (keyId <= 0 || epoch <= 0 || !PttKeyMetadata.validContext(context)) return PttEpochInstallResult.INVALID
        if (key.size != KEY_BYTES || !floor.isValid()) return PttEpochInstallResult.INVALID
        return synchronized(installLock) {
            // A caller can take a ticket before slow work and pass it in, so that a reset in
            // between makes this install INVALID.
            val effectiveTicket = ticket ?: installTicket(floor)
            if (!_ticketCurrent(effectiveTicket)) {
                return@synchronized PttEpochInstallResult.INVALID
            }
            // A non-null decision ends the install without writing the floor, so re-installing the
            // same key reports OK with no storage I/O.
            _activeDecision(
                keyId = keyId,
                key = key,
                sender = floor.owner,
                epoch = epoch,
                context = context,
            )?.let { return@synchronized it }
            when (floorBook.install(
                scope = floor,
                sessionId = keyId,
                epoch = epoch,
                context = context,
                generation = effectiveTicket.floorGeneration,
            )) {
                PttEpochInstallResult.OK -> {
                    // reset does not take installLock, so _commit checks the key and floor
                    // generations again before changing memory.
                    beforeCommit?.invoke()
                    _commit(keyId, key, floor, epoch, context, effectiveTicket)
                }
                PttEpochInstallResult.INVALID -> PttEpochInstallResult.INVALID
                PttEpochInstallResult.STALE -> PttEpochInstallResult.STALE
                // On a storage failure memory stays unchanged and the old key, if any, remains
                // active.
                PttEpochInstallResult.STORAGE -> {
                    log("PTT epoch floor could not be saved or read; session key not installed")
                    PttEpochInstallResult.STORAGE
                }
            }
        }
    }

    @Synchronized
    fun snapshot(keyId: Long): Snapshot? =
        keys[keyId]?.takeIf { it.key != null }?.let { Snapshot(it.key!!.copyOf(), it.epoch, it.context) }

    @Synchronized
    fun key(keyId: Long): ByteArray? = keys[keyId]?.key?.copyOf()

    @Synchronized
    fun replayRotationSnapshot(keyId: Long): Snapshot? {
        val livePair = keys[keyId] ?: return null
        val live = livePair.key ?: return null
        // A snapshot is returned only when at least one speaker's filter for this key has reached
        // the rotation threshold.
        if (replayFilters[keyId].orEmpty().values.none { it.needsRotation() }) return null
        return Snapshot(live.copyOf(), livePair.epoch, livePair.context)
    }

    @Synchronized
    fun isCurrent(keyId: Long, snapshot: Snapshot): Boolean =
        keys[keyId]?.let { it.epoch == snapshot.epoch && it.context == snapshot.context &&
            it.key?.contentEquals(snapshot.key) == true } == true

    @Synchronized
    fun acceptNonce(keyId: Long, epoch: Long, speakerId: String, nonce: ByteArray): Boolean {
        // The key must be present, at the same epoch and not suspended; otherwise the nonce is
        // refused without touching any filter.
        if (speakerId.isBlank() || nonce.size != 24) return false
        keys[keyId]?.takeIf { it.epoch == epoch && it.key != null } ?: return false
        return replayFilters.getOrPut(keyId) { mutableMapOf() }
            .getOrPut(speakerId) { ReplayFilter() }
            .acceptDigest(SodiumCrypto.sha256(nonce))
    }

    fun suspend(keyId: Long, epoch: Long, context: String, floor: PttEpochFloorScope?): Boolean {
        if (keyId <= 0 || epoch <= 0 || !PttKeyMetadata.validContext(context)) return false
        if (floor != null) {
            // STALE or INVALID from the floor leaves memory untouched; STORAGE is logged and the
            // in-memory key is disabled anyway, and a null floor skips persistence.
            when (floorBook.suspend(floor, keyId, epoch, context)) {
                PttEpochInstallResult.OK -> Unit
                PttEpochInstallResult.STALE, PttEpochInstallResult.INVALID -> return false
                PttEpochInstallResult.STORAGE -> log("PTT epoch floor unreadable; old session key disabled anyway")
            }
        }
        return _suspendMemory(keyId, epoch, context)
    }

    @Synchronized
    fun remove(keyId: Long) {
        // Removing a key touches only memory; its floor entry is left in place.
        keys.remove(keyId)?.key?.fill(0)
        replayFilters.remove(keyId)
    }

    fun retainFloor(scope: PttEpochFloorScope) {
        // Without a configured retention both calls do nothing, and their failures are only
        // logged.
        val retention = floorRetention ?: return
        fileWork {
            if (!retention.retain(scope)) {
                log("PTT retained epoch floor scope not recorded; residue possible")
            }
        }
    }

    fun consumeRetainedFloors(loggingInTo: PttEpochFloorScope) {
        val retention = floorRetention ?: return
        fileWork {
            val outcome = retention.consume(loggingInTo)
            if (outcome.pending.isNotEmpty()) {
                log("PTT previous account epoch floor not deleted; kept for retry at next sign-in")
            }
            if (outcome.markerFailed) {
                log("PTT retained epoch floor marker unavailable; residue possible")
            }
        }
    }

    @Synchronized
    private fun _commit(
        keyId: Long,
        key: ByteArray,
        scope: PttEpochFloorScope,
        epoch: Long,
        context: String,
        ticket: InstallTicket,
    ): PttEpochInstallResult {
        // Checks again whether a reset or floor retirement happened after the ticket was taken.
        if (!_ticketCurrent(ticket) || floorBook.generation(scope) != ticket.floorGeneration)
            return PttEpochInstallResult.INVALID
        val old = keys[keyId]
        if (old != null) {
            if (old.context != context) return PttEpochInstallResult.INVALID
            // Same-epoch replacement is allowed here because _activeDecision has already screened
            // it; a lower epoch that appeared in the meantime gives STALE.
            if (epoch < old.epoch) return PttEpochInstallResult.STALE
        }
        old?.key?.fill(0)
        replayFilters.remove(keyId)
        // The caller's array is copied, so the caller can zero its own array without affecting the
        // stored key.
        keys[keyId] = Entry(epoch, context, key.copyOf())
        // senderId feeds the same-sender test in _activeDecision.
        senderId = scope.owner
        return PttEpochInstallResult.OK
    }

    @Synchronized
    private fun _activeDecision(
        keyId: Long,
        key: ByteArray,
        sender: String,
        epoch: Long,
        context: String,
    ): PttEpochInstallResult? {
        val old = keys[keyId] ?: return null
        return when {
            old.context != context -> PttEpochInstallResult.INVALID
            epoch < old.epoch -> PttEpochInstallResult.STALE
            // 同 epoch で鍵が残っていれば、同じ鍵・同じ送信者の再 install だけを OK とする。
            epoch == old.epoch -> if (old.key == null) null else {
                if (key.contentEquals(old.key) && senderId == sender) PttEpochInstallResult.OK
                else PttEpochInstallResult.INVALID
            }
            else -> null
        }
    }

    @Synchronized
    private fun _suspendMemory(keyId: Long, epoch: Long, context: String): Boolean {
        val old = keys[keyId]
        // A suspend needs a strictly higher epoch: with stored epoch 5, suspending at 5 fails,
        // while 6 zeroes the key and stores (6, context, null), after which an install at 6 can
        // proceed and one at 5 is STALE.
        if (old != null && (old.context != context || epoch <= old.epoch)) return false
        old?.key?.fill(0)
        keys[keyId] = Entry(epoch, context, null)
        replayFilters.remove(keyId)
        return true
    }

    @Synchronized
    private fun _resetMemory() {
        // Bumping the generation makes every outstanding ticket fail _ticketCurrent.
        keyGeneration += 1
        keys.values.forEach { it.key?.fill(0) }
        keys.clear()
        replayFilters.clear(); senderId = ""
    }

    @Synchronized
    private fun _ticketCurrent(ticket: InstallTicket): Boolean =
        ticket.keyGeneration == keyGeneration

    private fun _deleteFiles(generations: Map<PttEpochFloorScope, Long>) {
        if (generations.isEmpty()) return
        // The current book is captured now, so a later configureFloors does not redirect a
        // deletion that is still pending.
        val book = floorBook
        fileWork {
            for ((scope, generation) in generations) {
                if (!book.deleteFiles(scope, generation)) {
                    log("PTT epoch floor files were kept (in use again or could not be deleted)")
                }
            }
        }
    }

    internal fun resetFloorsNow(scopes: List<PttEpochFloorScope>) {
        // Unlike _deleteFiles, this runs on the calling thread and does not go through fileWork.
        scopes.distinct().forEach(floorBook::reset)
    }

    fun minimumInstallableEpoch(keyId: Long, floor: PttEpochFloorScope): Long? =
        floorBook.minimumInstallableEpoch(floor, keyId)
}
