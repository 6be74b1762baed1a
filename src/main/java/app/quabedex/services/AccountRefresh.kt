/*
 * Runs batches of account reads so that only one batch per account is in flight, and keeps the
 * reads that failed for a later retry. A plain run waits for an in-flight retry of the same
 * account but gives up if another plain run is active. A retry requested during any run is
 * deferred through pendingSignal and starts once that run ends. All shared state is guarded by
 * lock. A run's results count only while its ticket is still active and its account is still
 * current, compared by reference.
 */
package app.quabedex.services

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

internal class AccountRefresh<A>(
    private val currentAccount: () -> A?,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Main.immediate,
) {
    /**
     * done completes when the run ends, normally or not, waking plain runs that waited on this
     * ticket.
     */
    private class Ticket<A>(val account: A, val retry: Boolean) {
        val done = CompletableDeferred<Unit>()
    }

    private class Recovery<A>(
        val account: A,
        val reads: List<AccountReadItem>
    )

    private val lock = Any()
    private var active: Ticket<A>? = null
    /**
     * Account whose retry was requested while a run was active; it is consumed after that run
     * finishes.
     */
    private var pendingSignal: A? = null
    private var recovery: Recovery<A>? = null

    /**
     * Any in-flight run stops being current, so its unstarted reads are skipped and its results
     * are not stored.
     */
    fun invalidate() {
        synchronized(lock) {
            active = null
            recovery = null
            pendingSignal = null
        }
    }

    fun pendingRecoveries(): Int = synchronized(lock) {
        val recovery = recovery
        if (recovery != null && recovery.account === currentAccount()) recovery.reads.size else 0
    }

    suspend fun retryFailed(): Boolean {
        val retry = synchronized(lock) {
            val A = currentAccount() ?: return false
            if (active?.account === A) {
                pendingSignal = A
                return false
            }
            // Only reads still failing are retried and kept. For example, three stored reads where
            // one now reports not failing leave two, and an empty result clears recovery.
            val retry = recovery
                ?.takeIf { it.account === A }
                ?.reads
                ?.filter { it.stillFailing() }
                ?: return false
            if (retry.isEmpty()) {
                recovery = null
                return false
            } else {
                recovery = Recovery(A, retry)
            }
            retry
        }
        return _run(retry, retry = true)
    }

    suspend fun run(reads: List<suspend () -> Boolean>): Boolean =
        runItems(reads.map { AccountReadItem(read = it) })

    suspend fun runItems(reads: List<AccountReadItem>): Boolean = _run(reads, retry = false)

    private suspend fun _run(reads: List<AccountReadItem>, retry: Boolean): Boolean =
        withContext(dispatcher) {
            ensureActive()

            // A plain run waits for an in-flight retry of the same account, then claims its own ticket.
            var claimed: Ticket<A>? = null
            while (claimed == null) {
                val done = synchronized(lock) {
                    val A = currentAccount() ?: return@withContext false

                    val existing = active
                    if (existing != null && existing.account === A) {
                        // A retry never overlaps another run of the same account, and a plain run
                        // never overlaps another plain run; both cases return false.
                        if (retry || !existing.retry) {
                            if (retry) pendingSignal = A
                            return@withContext false
                        }
                        existing.done
                    } else {
                        // Claiming replaces an active ticket of a different account, so that run
                        // is no longer current.
                        claimed = Ticket<A>(A, retry).also { active = it }
                        null
                    }
                } ?: continue
                done.await()
                ensureActive()
            }
            val ticket = claimed!!

            val current = try {
                val results = coroutineScope {
                    reads
                        .map {
                            async {
                                ensureActive()
                                // Reads of a superseded ticket count as settled.
                                if (_isCurrent(ticket)) it.read() else true
                            }
                        }.awaitAll()
                }

                ensureActive()
                synchronized(lock) {
                    val current = _isCurrentLocked(ticket)
                    if (current) {
                        val retry = ArrayList<AccountReadItem>()
                        // awaitAll keeps input order, so results[index] belongs to reads[index].
                        reads.forEachIndexed { index, read ->
                            if (!results[index]) retry += read
                        }
                        recovery = if (retry.isEmpty()) null else Recovery(ticket.account, retry)
                    }
                    current
                }
            } finally {
                synchronized(lock) {
                    // Clears active only if no newer ticket replaced it. done is completed even on
                    // failure or cancellation, so waiters never hang.
                    if (active === ticket) active = null
                }
                ticket.done.complete(Unit)
            }

            val signalled = synchronized(lock) {
                val signalled = pendingSignal === ticket.account
                if (signalled) pendingSignal = null
                signalled
            }
            // The deferred retry starts only if this run stayed current; its result is ignored.
            if (signalled && current) retryFailed()
            current
        }

    private fun _isCurrent(ticket: Ticket<A>): Boolean =
        synchronized(lock) { _isCurrentLocked(ticket) }

    private fun _isCurrentLocked(ticket: Ticket<A>): Boolean =
        active === ticket && currentAccount() === ticket.account
}
