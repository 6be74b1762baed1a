package app.quabedex.services

import app.quabedex.security.IdentityKeyState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import app.error.ErrorClass
import app.error.UiError
import java.util.LinkedHashSet

/**
 * Tracks an incoming page that could not be read: it is shown as blocked, can be
 * re-read through [resume] once its kind is recoverable, or declined through [decline].
 */
internal class IncomingPageRecovery<L>(
    /** The signed-in login right now, or null. */
    private val login: () -> L?,
    /** Whether the given login is still the current one. */
    private val isCurrent: (L) -> Boolean,
    /** The current device identity state. */
    private val identity: () -> IdentityKeyState,
    /** Passed to [classifyUnreadable] to classify an error code. */
    private val cls: (String) -> ErrorClass,
    /** The current time in seconds, or null when it is not known. */
    private val nowSeconds: () -> Long?,
    /** A decline error to its UI error. */
    private val toUiError: (Any) -> UiError,
    /**
     * Send the decline for a page with the given reason, on behalf of the given login.
     */
    private val declineRequest: suspend (pageId: Int, reason: String, login: L) -> DeclineOutcome,
    /**
     * Re-read the page. [stillCurrent] tells whether this resume still applies.
     */
    private val reread: suspend (pageId: Int, stillCurrent: () -> Boolean) -> IncomingPageOutcome,
    /** Recovery of a page ended with the given notice. */
    private val finished: (pageId: Int, notice: RecoveryNotice) -> Unit,
    private val shownLimit: Int = SHOWN_LIMIT,
) {
    /**
     * An unreadable page held for resuming. [login] is the login it was captured under.
     */
    class Held<L>(
        val pageId: Int,
        val fromId: String,
        val expiresAt: Long,
        val kind: UnreadableKind,
        val login: L,
    )

    private var held: Held<L>? = null

    /** The page currently being re-read, so a second refresh does not stack one up. */
    private var resumingId: Int? = null

    private val _blocked = MutableStateFlow<BlockedIncomingPage?>(null)
    /** The page currently blocked as unreadable, or null. */
    val blocked: StateFlow<BlockedIncomingPage?> = _blocked.asStateFlow()

    /** The ids already shown, bounded by [shownLimit]. */
    private val shown = LinkedHashSet<Int>()

    /** Sends declines and remembers which pages were declined. */
    private val gate = SecureDeclineGate<Int>(CLOSED_CODES)

    /**
     * Capture an unreadable delivered page. Returns true when the recovery path
     * took it, false otherwise. [code] is the error code the page failed with.
     */
    fun onUnreadable(row: Map<String, Any?>, code: String): Boolean {
        val reason = classifyUnreadable(
            code,
            identity(),
            cls,
        ) ?: return false
        val page = blockedIncomingPageOf(row, reason) ?: return false

        // An already expired page is left to the caller.
        val ts = nowSeconds()
        if (ts != null && ts >= page.expiresAt) return false

        if (gate.wasDeclined(page.pageId)) return false

        val alreadyShownThisPage = page.pageId in shown && resumingId != page.pageId
        if (alreadyShownThisPage) {
            return _blocked.value?.pageId == page.pageId
        }

        val owner = login() ?: return false
        shown.remove(page.pageId)
        shown.add(page.pageId)
        while (shown.size > shownLimit) {
            shown.remove(shown.first())
        }

        // A different page supersedes the held one.
        if (held?.pageId != page.pageId) held = null

        _blocked.value = page
        held = if (reason.kind.resumable) {
            Held(
                pageId = page.pageId,
                fromId = page.fromId,
                expiresAt = page.expiresAt,
                kind = reason.kind,
                login = owner,
            )
        } else {
            null
        }
        return true
    }

    /**
     * Re-read the held page when its kind is among [kinds], it is [targetPageId] when
     * that is given, and its login is still current. Returns false when nothing was
     * re-read.
     */
    suspend fun resume(kinds: Set<UnreadableKind>, targetPageId: Int? = null): Boolean {
        val h = held ?: return false
        if (targetPageId != null && h.pageId != targetPageId) return false
        if (h.kind !in kinds) return false
        if (!isCurrent(h.login)) {
            if (held === h) held = null
            return false
        }
        if (resumingId != null && resumingId == h.pageId) return false
        resumingId = h.pageId
        _blocked.value?.takeIf { it.pageId == h.pageId }?.let { _blocked.value = it.copy(resuming = true) }
        try {
            val outcome = reread(h.pageId) { held === h && isCurrent(h.login) }
            if (!isCurrent(h.login) || held !== h) return true
            when (outcome) {
                IncomingPageOutcome.Delivered -> _clear(h.pageId)
                IncomingPageOutcome.NotPending -> {
                    _finish(h.pageId, notPendingNotice(h.expiresAt, nowSeconds()))
                }
                IncomingPageOutcome.Expired -> _finish(h.pageId, RecoveryNotice.EXPIRED)
                is IncomingPageOutcome.Blocked -> {
                    if (!onUnreadable(outcome.row, outcome.error.code)) _clear(h.pageId)
                }
                is IncomingPageOutcome.LoadFailed,
                IncomingPageOutcome.Stale -> {
                    _blocked.value?.takeIf { it.pageId == h.pageId }?.let {
                        _blocked.value = it.copy(resuming = false)
                    }
                }
            }
        } finally {
            if (resumingId == h.pageId) resumingId = null
        }
        return true
    }

    /** Drop the captured page because it was delivered normally. */
    fun onDelivered() {
        _clear(_blocked.value?.pageId)
    }

    /**
     * Drop the blocker when the page turns out to be terminal.
     */
    fun onTerminal(pageId: Int) {
        if (held?.pageId == pageId) held = null
        if (_blocked.value?.pageId == pageId) _blocked.value = null
    }

    fun hideForFix(pageId: Int) {
        _blocked.value?.takeIf { it.pageId == pageId }?.let { _blocked.value = it.copy(hidden = true) }
    }

    /** Dismiss the blocked page once it has expired. */
    fun dismissExpired(pageId: Int) {
        if (_blocked.value?.pageId == pageId) _clear(pageId)
    }

    /**
     * Decline the currently-blocked page [pageId] on behalf of the held login, or
     * the signed-in one when nothing is held for it.
     */
    suspend fun decline(pageId: Int) {
        val blocked = _blocked.value ?: return
        if (blocked.pageId != pageId) return
        val h = held
        val owner: L = h?.takeIf { it.pageId == pageId }?.login ?: login() ?: return
        _blocked.value = blocked.copy(declining = true, declineError = null)

        val outcome = gate.decline(pageId) { declineRequest(pageId, blocked.reason.kind.declineReason, owner) }

        // A login that is no longer current leaves the state as it is.
        if (!isCurrent(owner)) return

        when (outcome) {
            DeclineOutcome.Declined -> _finish(
                pageId,
                RecoveryNotice.DECLINED,
            )
            DeclineOutcome.AlreadyClosed -> _finish(
                pageId,
                notPendingNotice(blocked.expiresAt, nowSeconds()),
            )
            DeclineOutcome.Duplicate ->
                Unit
            is DeclineOutcome.Failed -> {
                _blocked.value?.takeIf { it.pageId == pageId }?.let {
                    _blocked.value = it.copy(declining = false, declineError = toUiError(outcome.error))
                }
            }
        }
    }

    /** Drop all captured state. */
    fun reset() = _reset()

    val heldPageId: Int?
        get() = held?.pageId
    val heldKind: UnreadableKind?
        get() = held?.kind
    val heldFromId: String?
        get() = held?.fromId

    private fun _clear(pendingId: Int?) {
        if (pendingId == null) return
        if (held?.pageId == pendingId) held = null
        if (_blocked.value?.pageId == pendingId) _blocked.value = null
    }

    private fun _finish(pendingId: Int, notice: RecoveryNotice) {
        _clear(pendingId)
        finished(pendingId, notice)
    }

    private fun _reset() {
        held = null
        resumingId = null
        _blocked.value = null
        shown.clear()
        gate.reset()
    }


    companion object {
        const val SHOWN_LIMIT = 256

        val CLOSED_CODES = setOf("page_not_found", "not_found")
    }
}
