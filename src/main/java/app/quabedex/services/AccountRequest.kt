/*
 * Runs a load tied to the account that was current when it started, so concurrent callers for the
 * same account await one shared job. A result is committed only while its ticket is still the
 * active one and the account is unchanged. invalidate or a run for another account replaces the
 * ticket and cancels the old job.
 */
package app.quabedex.services

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

/**
 * 把一次异步读取绑定到发起时的账户上: 同一账户的并发请求共用同一个任务;
 * 请求被作废或当前账户已变化时, 结果不提交.
 */
class AccountRequest<A>(
    private val scope: CoroutineScope,
    private val currentAccount: () -> A?,
    private val onLoading: (Boolean) -> Unit = { },
    private val dispatcher: CoroutineDispatcher = Dispatchers.Main.immediate
) {
    private class Ticket<A>(val account: A) {
        lateinit var job: Deferred<Boolean>
    }

    private var active: Ticket<A>? = null

    fun invalidate() {
        val ticket = active
        active = null
        ticket?.job?.cancel()
        onLoading(false)
    }

    suspend fun <T> run(expected: A?, load: suspend () -> T, commit: (T) -> Unit): Boolean = withContext(dispatcher) {
        currentCoroutineContext().ensureActive()
        expected ?: return@withContext false
        // Accounts are compared by identity (===), so an equal but different instance counts as a
        // changed account.
        if (currentAccount() !== expected) return@withContext false
        val existing = active
        // A caller for the account already loading joins that job and gets the same Boolean.
        if (existing?.account === expected) return@withContext existing!!.job.await()
        invalidate()
        val ticket = Ticket<A>(expected)
        // LAZY so the body cannot finish before ticket.job and active are set below; await starts
        // it.
        val job = scope.async(dispatcher, start = CoroutineStart.LAZY) {
            try {
                val result = load()
                currentCoroutineContext().ensureActive()
                // A newer run or invalidate has replaced the ticket, so the stale result is
                // dropped and false is returned.
                if (active !== ticket || currentAccount() !== expected) return@async false
                commit(result)
                true
            } finally {
                // Only the still-active ticket clears state, so an old job cannot switch off a
                // newer load's indicator.
                if (active === ticket) {
                    active = null
                    onLoading(false)
                }
            }
        }
        ticket.job = job
        active = ticket
        onLoading(true)
        job.await()
    }
}
