package app.quabedex.services

import app.quabedex.board.ApiLogger
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Keeps the retention settings of the bound scope in sync with the server
 * and purges history older than the retention cutoff.
 *
 * Replies that arrive after a new epoch started are dropped. A set waits
 * for an in-flight read, and a purge waits until no read or set is pending.
 */
internal class HistoryRetentionSyncer internal constructor(
	private val api: RetentionApi,
	private val store: RetentionCacheStore,
	private val purger: RetentionPurger,
	private val clock: TrustedClock,
	private val scope: CoroutineScope,
	private val log: (String) -> Unit = {},
) : HistoryRetentionPort {
	internal enum class Op {
		GET,
		SET,
	}
	internal class QueuedSet(
		val days: Int,
		val result: CompletableDeferred<RetentionSetOutcome>,
	)
	private val _cache = MutableStateFlow<RetentionCache?>(null)
	override val cache: StateFlow<RetentionCache?> = _cache.asStateFlow()
	private val _available = MutableStateFlow(false)
	override val available: StateFlow<Boolean> = _available.asStateFlow()
	private val _readState = MutableStateFlow(RetentionReadState.LOADING)
	override val readState: StateFlow<RetentionReadState> = _readState.asStateFlow()
	private val _cutoff = MutableStateFlow(0L)
	/** Highest cutoff handed to the purger in the current epoch. */
	val cutoff: StateFlow<Long> = _cutoff.asStateFlow()
	private var bound: RetentionScope? = null
	private var boundSession: Any? = null
	internal var epoch: Long = 0
		private set
	private var inFlight: Op? = null
	private var queuedSet: QueuedSet? = null
	private var pendingReread = false
	private var needsReread = false
	private var purgeRequested = false
	private var cueSeq = 0L
	private fun _newEpoch() {
		epoch += 1
		inFlight = null
		// A queued set is completed as Discarded so a caller awaiting it never hangs across an
		// epoch change.
		queuedSet?.result?.complete(RetentionSetOutcome.Discarded)
		queuedSet = null
		pendingReread = false
		purgeRequested = false
		needsReread = false
		clock.reset()
		_available.value = false
		_readState.value = RetentionReadState.LOADING
		_cutoff.value = 0L
	}
	/** While a reread is due the purge gets no trusted time, and then the
	 *  time of the last purge is not recorded. */
	private fun _runPurge() {
		purgeRequested = false
		val b = bound ?: return
		val value = _cache.value ?: return
		val now = if (needsReread) null else clock.now()
		val cutoffAt = retentionCutoff(value, now) ?: return
		// A cutoff of zero or less means there is nothing to purge.
		if (cutoffAt <= 0) return
		// The published cutoff only rises within an epoch and returns to 0 on a new one.
		if (cutoffAt > _cutoff.value) _cutoff.value = cutoffAt
		val started = epoch
		scope.launch {
			purger.purge(b, cutoffAt, now)
			// A purge that outlives its epoch, or ran without trusted time, does not advance
			// lastPurgeAt; the purge itself still runs.
			if (started != epoch || now == null) return@launch
			_cache.value?.let { current ->
				_write(b, current.copy(lastPurgeAt = maxOf(current.lastPurgeAt, now)))
			}
		}
	}
	private fun _startGet() {
		val b = bound ?: return
		val started = epoch
		val sentSeq = cueSeq
		inFlight = Op.GET
		// Once a value has loaded, a reread does not flip the state back to LOADING.
		if (!_available.value) _readState.value = RetentionReadState.LOADING
		scope.launch {
			val result = _call { api.get() }
			if (started != epoch) return@launch
			inFlight = null
			when (result) {
				is ApiResult.Success -> _apply(b, result.data, sentSeq)
				is ApiResult.Error -> {
					// A failed reread keeps an already loaded state, so FAILED shows only before
					// the first success.
					if (!_available.value) _readState.value = RetentionReadState.FAILED
					log("History retention get failed code=${result.code}")
				}
			}
			_drain()
		}
	}
	private fun _startSet(queued: QueuedSet) {
		val b = bound
		if (b == null) {
			queued.result.complete(RetentionSetOutcome.Discarded)
			return
		}
		val started = epoch
		val sentSeq = cueSeq
		inFlight = Op.SET
		scope.launch {
			val result = _call { api.set(queued.days) }
			if (started != epoch) {
				queued.result.complete(RetentionSetOutcome.Discarded)
				return@launch
			}
			inFlight = null
			when (result) {
				is ApiResult.Success -> {
					_apply(b, result.data, sentSeq)
					queued.result.complete(RetentionSetOutcome.Saved(result.data.retention_days))
				}
				is ApiResult.Error -> {
					val message = result.message
					// A blank message falls back to the error code.
					queued.result.complete(
						RetentionSetOutcome.Failed(if (message.isBlank()) result.code else message, result.code),
					)
				}
			}
			// After any set, success or failure, a reread follows to pick up the server's state.
			pendingReread = true
			_drain()
		}
	}
	// A queued set runs before a pending reread, and a purge runs only when neither is waiting, so
	// at most one request is in flight.
	private fun _drain() {
		queuedSet?.let { queued ->
			queuedSet = null
			_startSet(queued)
			return
		}
		if (pendingReread) {
			pendingReread = false
			_startGet()
			return
		}
		if (purgeRequested) _runPurge()
	}
	private fun _apply(
		target: RetentionScope,
		response: HistoryRetentionResponse,
		sentSeq: Long,
	) {
		val previous = _cache.value ?: RetentionCache()
		clock.record(response.server_time)
		_write(
			target,
			previous.copy(
				retentionDays = response.retention_days,
				purgedBefore = maxOf(previous.purgedBefore, response.purged_before),
				enforced = response.enforced,
				hasAuthoritative = true,
			),
		)
		_available.value = true
		_readState.value = RetentionReadState.LOADED
		purgeRequested = true
		// Only a reply to a request sent after the latest change cue clears needsReread. If a get
		// was sent at cueSeq 3 and an event has since raised it to 4, the reply is applied but the
		// cache stays stale.
		if (sentSeq >= cueSeq) needsReread = false
	}
	/** Updates the in-memory cache first, then persists it; a failed write
	 *  is only logged. */
	private fun _write(target: RetentionScope, cache: RetentionCache) {
		_cache.value = cache
		try {
			store.write(target, cache)
		} catch (error: Exception) {
			ApiLogger.logFailure(error, "History retention cache write failed type=", log)
		}
	}
	private suspend fun _call(
		block: suspend () -> ApiResult<HistoryRetentionResponse>,
	): ApiResult<HistoryRetentionResponse> =
		try {
			block()
		} catch (e: Exception) {
			// Cancellation is rethrown so that a cancelled scope is not reported as a
			// network_error result.
			if (e is CancellationException) throw e
			ApiResult.Error("network_error", e.message.orEmpty())
		}
	/** A change of scope or session starts a new epoch and loads the
	 *  stored cache of the new scope. */
	fun bind(target: RetentionScope?, session: Any?) {
		// Sessions are compared by identity. A null session always starts a new epoch, even when
		// nothing else changed.
		if (session === null || session !== boundSession || target != bound) {
			_newEpoch()
			bound = target
			boundSession = session
			_cache.value = target?.let { store.read(it) ?: RetentionCache() }
			if (target != null) {
				purgeRequested = true
				requestReread()
			}
		}
	}
	/** Starts a new epoch: replies still in flight are dropped and the
	 *  clock is reset. Nothing is deleted. */
	fun invalidate() {
		_newEpoch()
	}
	/** Purges wait while a read or set is in flight, queued or pending. */
	fun isPaused(): Boolean = inFlight != null || queuedSet != null || pendingReread
	fun logout(target: RetentionScope) {
		runCatching { store.remove(target) }.onFailure { error ->
			log("History retention cache removal failed type=${error::class.java.simpleName}")
		}
		bind(null, null)
	}
	/** Raises the stored purge boundary; a lower boundary is ignored. */
	fun mergeBoundary(
		session: Any?,
		boundary: Long,
	) {
		if (session === null || session !== boundSession) return
		val target = bound ?: return
		val value = _cache.value ?: return
		if (boundary > value.purgedBefore) {
			_write(target, value.copy(purgedBefore = boundary))
			requestPurge()
		}
	}
	/** A change event marks the cache stale, rereads it and merges the
	 *  event's boundary. */
	fun onChangedEvent(
		session: Any?,
		purgedBefore: Long,
	) {
		if (session === null || session !== boundSession) return
		cueSeq += 1
		needsReread = true
		requestReread()
		// The boundary merge runs after the reread is requested, so a purge it requests waits
		// while that read is pending.
		mergeBoundary(session, purgedBefore)
	}
	fun onForeground() {
		val now = clock.now() ?: return
		val value = _cache.value ?: return
		// 86400 is one day if the clock counts seconds. A purge is requested once that much has
		// passed since the last recorded one.
		if (now - value.lastPurgeAt >= 86400L) requestPurge()
	}
	fun onReconnected() {
		if (bound == null) return
		cueSeq += 1
		needsReread = true
		requestReread()
	}
	fun requestPurge() {
		if (bound == null) return
		purgeRequested = true
		if (!isPaused()) _runPurge()
	}
	override fun requestReread() {
		if (bound == null) return
		if (inFlight != null || queuedSet != null) {
			pendingReread = true
			return
		}
		_startGet()
	}
	override suspend fun set(days: Int): RetentionSetOutcome = requestSet(days).await()
	fun requestSet(days: Int): Deferred<RetentionSetOutcome> {
		val deferred = CompletableDeferred<RetentionSetOutcome>()
		val rejected =
			bound == null || !HistoryRetentionOptions.DAYS.contains(days) || inFlight == Op.SET || queuedSet != null
		if (rejected) {
			deferred.complete(RetentionSetOutcome.Discarded)
			return deferred
		}
		val queued = QueuedSet(days, deferred)
		// A set waits behind an in-flight get and is started by _drain when the get finishes.
		if (inFlight == Op.GET) {
			queuedSet = queued
			return deferred
		}
		_startSet(queued)
		return deferred
	}
}
