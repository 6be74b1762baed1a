/*
 * Keeps, per scope, a book of session records holding the highest used epoch and any pending
 * epoch, so that install and suspend can refuse repeated or lower epochs. Books are read lazily
 * from a primary and a backup stored copy into the states map. install checks input against that
 * map, writes the new book to backup and then primary, and only then commits it in memory. A
 * per-scope generation, raised by retire, voids in-flight installs and guards file deletion.
 * writeLock is taken before memLock whenever both are held, while suspend changes memory only.
 */
package app.quabedex.ptt

import kotlin.concurrent.withLock
import java.util.concurrent.locks.ReentrantLock

class PttEpochFloorBook(
    private val storage: PttEpochFloorStorage,
    private val now: () -> Long,
) {

    /**
     * Serialises durable install, recovery and delete mutations. This lock
     * may be held across file IO.
     */
    private val writeLock = ReentrantLock()

    /** Short lock for mutation of the in-memory scope map and its generation. */
    private val memLock = ReentrantLock()
    /**
     * A missing entry means not loaded yet; Corrupt means neither copy decoded, and loadLocked
     * re-reads storage on each call while it stays Corrupt.
     */
    private val states = mutableMapOf<PttEpochFloorScope, State>()
    /**
     * A missing entry counts as generation 0; entries only ever grow, through retire.
     */
    private val generations = mutableMapOf<PttEpochFloorScope, Long>()

    /**
     * Deletes only when the caller's generation is still current and nothing has been reloaded
     * since, so a scope loaded again after retire keeps its files; otherwise returns false without
     * touching storage.
     */
    fun deleteFiles(scope: PttEpochFloorScope, generation: Long): Boolean = writeLock.withLock {
        memLock.withLock {
            val deleteCurrent =
                (generations[scope] ?: 0L) == generation && states[scope] == null
            if (!deleteCurrent) false else {
                // Both copies are removed under writeLock and memLock; each removal is attempted.
                val primary = storage.remove(scope, PttEpochFloorCopy.PRIMARY)
                val backup = storage.remove(scope, PttEpochFloorCopy.BACKUP)
                primary && backup
            }
        }
    }

    fun generation(scope: PttEpochFloorScope): Long = memLock.withLock {
        generations[scope] ?: 0L
    }

    /**
     * The Set plus Set yields a Set, so a scope both loaded and retired is listed once.
     */
    val knownScopes: List<PttEpochFloorScope>
        get() = memLock.withLock {
            (states.keys + generations.keys).toList()
        }

    /**
     * Returns null for an invalid scope or unreadable storage and 1 for an unknown session; for
     * example used 5 and pending 0 give 6, while used 5 and pending 9 give 9.
     */
    fun minimumInstallableEpoch(
        scope: PttEpochFloorScope,
        sessionId: Long,
    ): Long? = memLock.withLock {
        if (!scope.isValid()) return@withLock null
        val records = (loadLocked(scope) as? State.Ready)?.records ?: return@withLock null
        val record = records[sessionId] ?: return@withLock 1L
        // An exhausted counter cannot move forward.
        if (record.usedEpoch == Long.MAX_VALUE) return@withLock null
        maxOf(record.usedEpoch + 1L, record.pendingEpoch)
    }

    fun install(
        scope: PttEpochFloorScope,
        sessionId: Long,
        epoch: Long,
        context: String,
        generation: Long,
    ): PttEpochInstallResult {
        if (!validInput(scope, sessionId, epoch, context)) {
            return PttEpochInstallResult.INVALID
        }
        return writeLock.withLock install@{
            // Checked first so that a retired generation returns before any storage read.
            if (memLock.withLock { generations[scope] ?: 0L } != generation) {
                return@install PttEpochInstallResult.INVALID
            }

            /* Removed generations never attempt storage IO again. */
            val loaded = memLock.withLock {
                if ((generations[scope] ?: 0L) != generation) {
                    return@install PttEpochInstallResult.INVALID
                }
                loadLocked(scope)
            }
            // A null load means Corrupt; recovery succeeds only when no copy is unexpired or
            // unreadable and at least one expired copy exists.
            if (loaded == null && !recoverExpired(scope, generation)) {
                return@install PttEpochInstallResult.STORAGE
            }
            // memLock was released during recovery, and retire takes only memLock, so the
            // generation is checked again here.
            val next = memLock.withLock {
                if ((generations[scope] ?: 0L) != generation) {
                    return@install PttEpochInstallResult.INVALID
                }
                val ready = states[scope] as? State.Ready
                    ?: return@install PttEpochInstallResult.STORAGE
                // Works on a copy so the cached book is unchanged if the storage write below
                // fails.
                val records = ready.records.toMutableMap()
                rejectReason(records[sessionId], epoch, context)?.let {
                    return@install it
                }
                // rejectReason has already refused an epoch below the pending one, so an existing
                // pending epoch is never above epoch here and ends as 0.
                records[sessionId] = PttEpochFloorRecord(
                    sessionId = sessionId,
                    context = context,
                    usedEpoch = epoch,
                    pendingEpoch = records[sessionId]?.pendingEpoch
                        ?.takeIf { it > epoch }
                        ?: 0L,
                    touchedAt = now(),
                )
                prune(records, retainSessionId = sessionId, currentTime = now())
                records
            }
            val bytes = PttEpochFloorCodec.encode(next, scope)

            // The && stops at the first failure, so primary is not written when the backup write
            // fails; either failure leaves memory untouched.
            if (!storage.write(bytes, scope, PttEpochFloorCopy.BACKUP) ||
                !storage.write(bytes, scope, PttEpochFloorCopy.PRIMARY)
            ) {
                return@install PttEpochInstallResult.STORAGE
            }
            // Re-applies the change to the current in-memory book rather than storing next,
            // because suspend may have changed it while the files were written.
            memLock.withLock { commitLocked(scope, sessionId, epoch, context, generation) }
        }
    }

    /**
     * A Corrupt entry is not null, so preload does not retry it.
     */
    fun preload(scope: PttEpochFloorScope) {
        if (!scope.isValid()) return
        memLock.withLock {
            if (states[scope] == null) loadLocked(scope)
        }
    }

    fun record(
        scope: PttEpochFloorScope,
        sessionId: Long,
    ): PttEpochFloorRecord? = memLock.withLock {
        (loadLocked(scope) as? State.Ready)?.records?.get(sessionId)
    }

    /**
     * writeLock is reentrant, so deleteFiles can take it again inside this block; the new
     * generation from retire makes the delete apply to the just-emptied scope.
     */
    fun reset(scope: PttEpochFloorScope): Boolean = writeLock.withLock {
        deleteFiles(scope, retire(scope))
    }

    /**
     * Example: generation 0 becomes 1 and the cached book is dropped, so the next read reloads
     * from storage.
     */
    fun retire(scope: PttEpochFloorScope): Long = memLock.withLock {
        ((generations[scope] ?: 0L) + 1L).also { generation ->
            generations[scope] = generation
            states.remove(scope)
        }
    }

    fun suspend(
        scope: PttEpochFloorScope,
        sessionId: Long,
        epoch: Long,
        context: String,
    ): PttEpochInstallResult {
        if (!validInput(scope, sessionId, epoch, context)) {
            return PttEpochInstallResult.INVALID
        }
        return memLock.withLock {
            // A cached Corrupt entry is used as is and returns STORAGE without re-reading storage.
            val records = when (val loaded = states[scope] ?: loadLocked(scope)) {
                is State.Ready -> loaded.records.toMutableMap()
                // Unreadable storage cannot take a suspension.
                else -> return@withLock PttEpochInstallResult.STORAGE
            }
            rejectReason(records[sessionId], epoch, context)?.let { return@withLock it }
            records[sessionId] = PttEpochFloorRecord(
                sessionId = sessionId,
                context = context,
                usedEpoch = records[sessionId]?.usedEpoch ?: 0L,
                pendingEpoch = epoch,
                touchedAt = now(),
            )
            prune(records, retainSessionId = sessionId, currentTime = now())
            states[scope] = State.Ready(records)
            PttEpochInstallResult.OK
        }
    }

    /** Caller must hold writeLock. */
    private fun recoverExpired(scope: PttEpochFloorScope, generation: Long): Boolean {
        val expiry = now() - TTL_SECONDS

        // Every copy must be absent or expired before it may be replaced.
        val evidence = PttEpochFloorCopy.entries.map { copy ->
            storage.read(scope, copy)
        }
        // A copy blocks recovery unless it is Absent or Present with a modifiedAt before expiry; a
        // null modifiedAt makes the let yield null, which also blocks.
        if (evidence.any { state ->
                state !is PttEpochFloorFileState.Absent &&
                    (state !is PttEpochFloorFileState.Present ||
                        state.modifiedAt?.let { it >= expiry } != false)
            }
        ) {
            return false
        }
        // Only expired present copies are replaced by an empty book.
        if (evidence.none { it is PttEpochFloorFileState.Present }) return false
        // If the generation changed meanwhile, the files are still rewritten but memory is left
        // alone and false is returned.
        val bytes = PttEpochFloorCodec.encode(emptyMap(), scope)
        return storage.write(bytes, scope, PttEpochFloorCopy.BACKUP) &&
            storage.write(bytes, scope, PttEpochFloorCopy.PRIMARY) &&
            memLock.withLock {
                ((generations[scope] ?: 0L) == generation).also { current ->
                    if (current) states[scope] = State.Ready(emptyMap())
                }
            }
    }

    /** Caller must hold writeLock, then memLock. */
    private fun commitLocked(
        scope: PttEpochFloorScope,
        sessionId: Long,
        epoch: Long,
        context: String,
        generation: Long,
    ): PttEpochInstallResult {
        val ready = states[scope] as? State.Ready
        if ((generations[scope] ?: 0L) != generation || ready == null) {
            return PttEpochInstallResult.INVALID
        }
        val records = ready.records.toMutableMap()
        // Example: a stored used epoch of 7 and an epoch of 9 give 9; a used epoch that is already
        // higher is kept.
        val usedEpoch = maxOf(records[sessionId]?.usedEpoch ?: 0L, epoch)
        records[sessionId] = PttEpochFloorRecord(
            sessionId = sessionId,
            context = context,
            usedEpoch = usedEpoch,
            pendingEpoch = records[sessionId]?.pendingEpoch
                ?.takeIf { it > usedEpoch }
                ?: 0L,
            touchedAt = now(),
        )
        prune(records, retainSessionId = sessionId, currentTime = now())
        states[scope] = State.Ready(records)
        return PttEpochInstallResult.OK
    }

    /** Caller must hold memLock. */
    private fun loadLocked(scope: PttEpochFloorScope): State.Ready? {
        (states[scope] as? State.Ready)?.let { return it }

        // Both copies are read; the primary is decoded first and the backup only if that fails, so
        // one absent and one undecodable copy give Corrupt.
        val primary = storage.read(scope, PttEpochFloorCopy.PRIMARY)
        val backup = storage.read(scope, PttEpochFloorCopy.BACKUP)
        val records = if (
            primary is PttEpochFloorFileState.Absent &&
            backup is PttEpochFloorFileState.Absent
        ) {
            emptyMap()
        } else {
            decodeState(primary, scope) ?: decodeState(backup, scope)
        }
        if (records == null) {
            states[scope] = State.Corrupt
            return null
        }
        val pruned = records.toMutableMap()
        // Session ids are validated as positive, so retaining 0 exempts no record from pruning.
        prune(pruned, retainSessionId = 0L, currentTime = now())
        return State.Ready(pruned).also { states[scope] = it }
    }

    private fun decodeState(
        state: PttEpochFloorFileState,
        scope: PttEpochFloorScope,
    ): Map<Long, PttEpochFloorRecord>? =
        (state as? PttEpochFloorFileState.Present)?.data?.let { PttEpochFloorCodec.decode(it, scope) }

    sealed class State {
        class Ready(val records: Map<Long, PttEpochFloorRecord>) : State()
        data object Corrupt : State()
    }

    companion object {
        const val CAPACITY = 256
        const val MAX_CONTEXT_BYTES = 128
        const val TTL_SECONDS = 604_800L

        /**
         * Drops records untouched for longer than the TTL, then evicts the least recently touched
         * until CAPACITY is met, breaking ties by the lower sessionId; the retained session is
         * never dropped.
         */
        fun prune(
            records: MutableMap<Long, PttEpochFloorRecord>,
            retainSessionId: Long,
            currentTime: Long,
        ) {
            val expiry = currentTime - TTL_SECONDS
            records.entries.removeAll { (sessionId, record) ->
                sessionId != retainSessionId && record.touchedAt < expiry
            }
            // Example: 258 records where the retained one is the oldest removes the two oldest
            // others.
            while (records.size > CAPACITY) {
                val victim = records.values
                    .filterNot { it.sessionId == retainSessionId }
                    .minWithOrNull(
                        compareBy(
                            PttEpochFloorRecord::touchedAt,
                            PttEpochFloorRecord::sessionId,
                        ),
                    )
                    ?: break
                records.remove(victim.sessionId)
            }
        }

        /**
         * No existing record accepts any epoch; with used 5 and pending 8, epochs 5 and 7 are
         * STALE and 8 passes, while a different context is INVALID.
         */
        private fun rejectReason(
            existing: PttEpochFloorRecord?,
            epoch: Long,
            context: String,
        ): PttEpochInstallResult? {
            val record = existing ?: return null
            if (record.context != context) return PttEpochInstallResult.INVALID
            // The epoch must be above the used epoch and not below the pending one.
            if (epoch <= record.usedEpoch || epoch < record.pendingEpoch) {
                return PttEpochInstallResult.STALE
            }
            return null
        }

        /**
         * The limit counts UTF-8 bytes, not characters, so multi-byte text reaches it sooner.
         */
        fun validContext(context: String): Boolean =
            context.isNotEmpty() &&
                context.toByteArray(Charsets.UTF_8).size <= MAX_CONTEXT_BYTES

        private fun validInput(
            scope: PttEpochFloorScope,
            sessionId: Long,
            epoch: Long,
            context: String,
        ): Boolean = scope.isValid() && sessionId > 0L && epoch > 0L && validContext(context)

        /**
         * At least one epoch must be positive, since a record with neither used nor pending epoch
         * carries nothing.
         */
        fun validRecord(record: PttEpochFloorRecord): Boolean =
            record.sessionId > 0L &&
                validContext(record.context) &&
                record.usedEpoch >= 0L &&
                record.pendingEpoch >= 0L &&
                (record.usedEpoch > 0L || record.pendingEpoch > 0L) &&
                record.touchedAt >= 0L
    }
}
