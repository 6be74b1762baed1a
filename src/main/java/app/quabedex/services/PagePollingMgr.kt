/*
 * Keeps the pending Page list for the signed-in session current by polling the server on a fixed
 * interval, while merging live pushes and local removals so that a fetch already in flight cannot
 * undo them. All fetch bookkeeping (the active ticket, the generation counter, the added and
 * removed sets, and the incoming read tickets) is guarded by fetchStartLock. A fetch starts in
 * _beginFetch, applies its result under the lock only while _isFetchCurrent holds, and releases
 * its ticket through _finishFetch. Callers for the same session join the owner's ticket instead of
 * sending a second request, and cleanup invalidates everything in flight.
 */
package app.quabedex.services

import app.quabedex.YinoApplication
import app.quabedex.models.Page
import app.quabedex.models.pagesFromServer
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import app.quabedex.contacts.ContactsViewModel
import app.quabedex.contacts.GroupsViewModel as GroupViewModel
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * PagePollingMgr — polling manager for pending Pages.
 *
 * Polling is the fallback to catch up with the server's pending Page list.
 */
object PagePollingMgr {

    private const val POLL_ITV_MS = 5_000L  // 5-second polling interval
    /// Consecutive poll failures before going offline
    private const val MAX_FAILURES = 3
    private const val TAG = "PagePollingMgr"

    // MARK: - State

    private val _pendingPages = MutableStateFlow<List<Page>>(emptyList())
    val pendingPages: StateFlow<List<Page>> = _pendingPages.asStateFlow()

    private val _isPolling = MutableStateFlow(false)
    val isPolling: StateFlow<Boolean> = _isPolling.asStateFlow()
    private val _isFetching = MutableStateFlow(false)
    val isFetching: StateFlow<Boolean> = _isFetching.asStateFlow()
    private val _isOffline = MutableStateFlow(false)
    val isOffline: StateFlow<Boolean> = _isOffline.asStateFlow()

    /**
     * Counts fetch failures since the last success. Only _handleSuccess, start and cleanup reset
     * it, so with MAX_FAILURES at 3 the third failure in a row sets isOffline.
     */
    private var consecutiveFailures = 0

    private var pollJob: Job? = null
    /**
     * SupervisorJob keeps a failing child, such as the resync launched on reconnect, from
     * cancelling the polling job or other children.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    // MARK: - Race guards

    class FetchTicket(val generation: Int, val auth: AuthSession) {
        // Completed by _finishFetch, by a newer session's _beginFetch, or by cleanup. Callers that
        // joined this ticket wait on it instead of fetching.
        val finished: CompletableDeferred<Unit> = CompletableDeferred()
    }

    /**
     * ownsRequest is true only for the caller that created the ticket; that caller must run the
     * request, and joiners only wait.
     */
    class FetchStart(val ticket: FetchTicket, val ownsRequest: Boolean)

    /** Current in-flight fetch ticket; null means no request is in flight. */
    private var activeFetch: FetchTicket? = null

    /** Bumped by cleanup to invalidate old in-flight requests. */
    @Volatile private var fetchGeneration = 0

    /**
     * Start a fetch while holding fetchStartLock.
     * A fetch for the same session joins the current ticket; returns null when not logged in.
     */
    private fun _beginFetch(): FetchStart? {
        synchronized(fetchStartLock) {
            val session = AuthMgr.session ?: return null
            // Sessions are compared by identity, so a new login object never joins an older
            // request even when the two look equal.
            activeFetch?.let { active ->
                if (active.auth === session) {
                    return FetchStart(ticket = active, ownsRequest = false)
                }
                // A stale request cannot keep blocking the new session's refresh.
                active.finished.complete(Unit)
            }
            // The sets are cleared for the new ticket so that marks left by an earlier fetch do
            // not filter this snapshot.
            removedDuringFetch.clear()
            addedDuringFetch.clear()
            _isFetching.value = true
            // The ticket captures the generation at start. If cleanup bumps fetchGeneration before
            // the response arrives, _isFetchCurrent fails and the result is dropped.
            val ticket = FetchTicket(generation = fetchGeneration, auth = session)
            activeFetch = ticket
            return FetchStart(ticket = ticket, ownsRequest = true)
        }
    }

    private fun _finishFetch(ticket: FetchTicket) {
        synchronized(fetchStartLock) {
            ticket.finished.complete(Unit)
            // Only the current ticket resets the fetching flag and the sets. A ticket that a newer
            // session has replaced just releases its waiters and leaves the newer fetch's state
            // intact.
            if (activeFetch === ticket) {
                activeFetch = null
                _isFetching.value = false
                removedDuringFetch.clear()
                addedDuringFetch.clear()
            }
        }
    }

    /**
     * Record a fetch failure; after MAX_FAILURES consecutive failures mark offline.
     */
    private fun _handleFailure() {
        consecutiveFailures++
        if (consecutiveFailures >= MAX_FAILURES && !_isOffline.value) {
            Logger.warning("Consecutive $consecutiveFailures failures; marking offline", TAG)
            _isOffline.value = true
        }
    }

    /**
     * Handle fetch success; disconnected → network restored triggers the full sync.
     */
    private fun _handleSuccess() {
        // Read before clearing, so only an offline-to-online change starts the resync, not every
        // success.
        val wasOffline = _isOffline.value
        consecutiveFailures = 0
        _isOffline.value = false
        if (wasOffline) {
            val session = AuthMgr.session ?: return
            Logger.info("Network restored; syncing data and reconnecting WS", TAG)
            scope.launch {
                // The session is checked again because the coroutine runs later on Main; a logout
                // or account switch in between skips the sync.
                if (AuthMgr.session !== session) return@launch
                WsClient.syncAndConnect(ContactsViewModel.DEFAULT, GroupViewModel.EMPTY)
            }
        }
    }

    private fun _isFetchCurrent(ticket: FetchTicket): Boolean {
        // All three must hold: still the active ticket, no cleanup since it began, and the same
        // session object.
        return activeFetch === ticket &&
            fetchGeneration == ticket.generation &&
            AuthMgr.session === ticket.auth
    }

    /**
     * Read tickets for inbound Page events, guarded by fetchStartLock.
     * Cleanup starts a new epoch.
     */
    private val incomingReads = IncomingPageReads()

    /**
     * These wrappers take fetchStartLock so read tickets are ordered against addIncomingPage and
     * removePage, which touch incomingReads under the same lock.
     */
    internal fun beginIncomingRead(id: Int): UUID = synchronized(fetchStartLock) {
        incomingReads.begin(id)
    }

    internal fun finishIncomingRead(id: Int, ticket: UUID) {
        synchronized(fetchStartLock) {
            incomingReads.finish(id, ticket)
        }
    }

    internal fun isIncomingReadCurrent(id: Int, ticket: UUID): Boolean = synchronized(fetchStartLock) {
        incomingReads.isCurrent(id, ticket)
    }

    internal fun incomingReadEpoch(): Long = synchronized(fetchStartLock) {
        incomingReads.epoch()
    }

    internal fun incomingRemovedSince(id: Int, checkpoint: Long): Boolean = synchronized(fetchStartLock) {
        incomingReads.removedSince(id, checkpoint)
    }

    // MARK: - Public API

    /**
     * IDs removed locally during the current fetch.
     * The fetched snapshot may still contain them, so the reconcile phase filters them out.
     */
    private val removedDuringFetch = ConcurrentHashMap.newKeySet<Int>()

    /**
     * New incoming Pages added during the current fetch.
     * The success path merges them back into the latest state after backend
     * reconcile, so they are not lost.
     */
    private val addedDuringFetch = CopyOnWriteArrayList<Page>()

    /** Shared gate for starting, fencing and appending fetch state. */
    private val fetchStartLock = Any()

    private suspend fun fetch() {
        // A cancelled polling job stops here before it touches any shared fetch state.
        currentCoroutineContext().ensureActive()
        val start = _beginFetch() ?: run {
            Logger.info("Skipping fetch: not logged in", TAG)
            return
        }
        val ticket = start.ticket
        if (!start.ownsRequest) {
            // A joiner returns once the ticket completes, which also happens when the ticket was
            // replaced or cleaned up, not only when its fetch succeeded.
            ticket.finished.await()
            return
        }
        runPageFetch(_isFetching, { _finishFetch(ticket) }) {
            Logger.info("Fetching pending Pages", TAG)
            when (val result = API.pagePending()) {
                is ApiResult.Success -> {
                    // If the job was cancelled while the request was out, the response is dropped
                    // before any state changes.
                    currentCoroutineContext().ensureActive()
                    val pages = pagesFromServer(result.data.pages)
                    synchronized(fetchStartLock) {
                        // Decide current inside the same lock that adds and removes.
                        // addPage/removePage run under this lock too, so their
                        // addedDuringFetch/removedDuringFetch writes are fully
                        // ordered against this check.
                        if (!_isFetchCurrent(ticket)) {
                            Logger.info("Fetch result stale; discarding", TAG)
                            return@synchronized
                        }
                        _handleSuccess()
                        // Snapshot minus the removedDuringFetch set, then any
                        // page added mid-fetch that the snapshot does not
                        // contain and that was not removed, so a concurrent
                        // add is never lost.
                        val reconciled = pages.filter { it.id !in removedDuringFetch }
                        val appended = addedDuringFetch.filter { added ->
                            added.id !in removedDuringFetch && pages.none { it.id == added.id }
                        }
                        // Example: snapshot [1,2,3], removedDuringFetch {2}, addedDuringFetch
                        // [4,3]. Reconciled is [1,3], appended is [4] because 3 is already in the
                        // snapshot, and the result is [1,3,4]. Pages added mid-fetch end up after
                        // the snapshot's pages.
                        _pendingPages.value = reconciled + appended
                        Logger.info("Fetched ${pages.size} pending Pages", TAG)
                        pages.firstOrNull()?.let { p ->
                            Logger.info(LogPrivacyFormatter.pageFetched(p.id, p.msg), TAG)
                        }
                    }
                }
                is ApiResult.Error -> {
                    currentCoroutineContext().ensureActive()
                    synchronized(fetchStartLock) {
                        // Failures from a stale ticket are not counted, so a previous session's
                        // error cannot push the current one offline.
                        if (_isFetchCurrent(ticket)) {
                            _handleFailure()
                            Logger.error(LogPrivacyFormatter.apiResultError("Failed to fetch pending Pages", result.code), TAG)
                        }
                    }
                }
            }
        }
    }

    /**
     * Manually refresh the pending Page list.
     */
    suspend fun refresh() = fetch()

    /**
     * Add a Page delivered by a live push, if its read ticket is still current
     * and it has not expired.
     */
    internal fun addIncomingPage(page: Page, auth: AuthSession, ticket: UUID): Boolean =
        synchronized(fetchStartLock) {
            if (
                AuthMgr.session !== auth ||
                !incomingReads.isCurrent(page.id, ticket) ||
                PageExpiryClock.shared.remainingSeconds(page.expiresAt) <= 0L
            ) {
                // Reject deliveries for another session, a superseded read ticket
                // or an expired Page.
                return@synchronized false
            }
            // Replace a placeholder with the same id in place.
            _pendingPages.value = replacePlaceholder(_pendingPages.value, page)
            // Drop a failed placeholder for this id recorded during a fetch;
            // the delivered Page replaces it.
            addedDuringFetch.removeAll { it.id == page.id && it.contentError != null }
            // addPage returns early when the id is already listed, so it inserts only when no
            // entry with this id remains. Taking fetchStartLock again works because synchronized
            // is reentrant on the same thread.
            addPage(page)
            true
        }

    /** Add a new Page placeholder to the list. */
    fun addPage(page: Page) {
        synchronized(fetchStartLock) {
            // Duplicate ids are ignored and the first copy wins; new Pages are placed at the
            // front.
            if (_pendingPages.value.any { it.id == page.id }) return
            // A fetch in flight may hold a snapshot that lacks this page.
            // Record it so the reconcile phase merges it back instead of
            // discarding it.
            if (_isFetching.value) {
                addedDuringFetch.add(page)
            }
            _pendingPages.value = listOf(page) + _pendingPages.value
        }
        Logger.info("Adding Page ${page.id}; total ${_pendingPages.value.size} items", TAG)
    }

    /** Remove a local recipient-side Page entry. The backend action is the caller's job. */
    fun removePage(id: Int) {
        synchronized(fetchStartLock) {
            // Invalidates any read of this id that started earlier.
            incomingReads.remove(id)
            // If a fetch is in flight, record this removal. A snapshot that has not yet
            // left the backend may still contain this ID.
            if (_isFetching.value) {
                removedDuringFetch.add(id)
            }
            _pendingPages.value = _pendingPages.value.filter { it.id != id }
        }
        Logger.info("Removing local Page $id; remaining ${_pendingPages.value.size} items", TAG)
        // These run outside the lock, after the list has already dropped the id.
        IncomingPageBlocks.onTerminal(id)
        // Clear any system notification already posted for this Page.
        PageAlertNotification.cancel(YinoApplication.appContext(), id)
    }

    /** Reset all polling and fetch state. */
    fun cleanup() {
        // Polling stops first so the loop cannot start a new fetch against state that is being
        // cleared.
        stop()
        synchronized(fetchStartLock) {
            PageExpiryClock.shared.reset()
            // Invalidate every request currently in flight.
            fetchGeneration += 1
            // Releases any joiners waiting on the cancelled ticket so they do not hang.
            activeFetch?.finished?.complete(Unit)
            activeFetch = null
            _isFetching.value = false
            removedDuringFetch.clear()
            addedDuringFetch.clear()
            incomingReads.cleanup()
            _pendingPages.value = emptyList()
        }
        // These are reset outside the lock, as start does, after the fetch state is cleared.
        _isOffline.value = false
        consecutiveFailures = 0
        IncomingPageBlocks.reset()
    }

    // MARK: - Polling

    /**
     * Start fallback polling.
     */
    fun start() {
        // Repeated calls while polling are ignored, so only one loop runs at a time.
        if (_isPolling.value) return
        // Only the token is checked here. A missing session is handled later in fetch, which logs
        // and skips each round.
        if (AuthMgr.token == null) {
            Logger.warning("Missing token; cannot start polling", TAG)
            return
        }

        _isPolling.value = true
        _isOffline.value = false
        consecutiveFailures = 0
        Logger.info("Starting polling (interval: ${POLL_ITV_MS}ms)", TAG)

        // Fetches at once and then every POLL_ITV_MS (5000 ms). _isPolling is checked again after
        // each delay, so a stop during the wait skips the next fetch.
        pollJob = scope.launch {
            fetch()
            while (_isPolling.value) {
                delay(POLL_ITV_MS)
                if (_isPolling.value) fetch()
            }
        }
    }

    /**
     * Exposes the manager's scope so callers in the module share its Main dispatcher and
     * SupervisorJob. stop cancels only pollJob, never this scope.
     */
    internal val refreshScope: CoroutineScope get() = scope

    /** Stop polling. */
    fun stop() {
        // Cancelling interrupts the delay or the running fetch, whose ensureActive checks then
        // skip the reconcile.
        pollJob?.cancel()
        pollJob = null
        _isPolling.value = false
        Logger.info("Polling stopped", TAG)
    }

}

/** Drops the placeholder of [page], i.e. the entry with the same id that only carries a content error. */
fun replacePlaceholder(pages: List<Page>, page: Page): List<Page> =
    pages.filterNot { it.id == page.id && it.contentError != null }
