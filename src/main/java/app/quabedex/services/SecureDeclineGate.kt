/*
 * Sends declines of incoming items (pages, board and PTT invites) one at a time per key and
 * remembers the keys whose decline went through, so a redelivered item is swallowed. An error
 * whose code is among closedCodes means the item is already closed on the server. Written from
 * its users (IncomingPageRecovery, BoardSessionMgr).
 */
package app.quabedex.services

import app.error.UiError

/** Codes with which the server answers a decline of an invite whose session already ended. */
val INVITE_DECLINE_CLOSED_CODES: Set<String> = setOf("session_not_found", "session_ended", "not_found")

internal class SecureDeclineGate<K>(private val closedCodes: Set<String>) {
    private val inFlight = mutableSetOf<K>()
    private val declined = mutableSetOf<K>()

    fun wasDeclined(key: K): Boolean = synchronized(this) { key in declined }

    /** A second decline of a key whose first one is still running answers Duplicate. */
    suspend fun decline(key: K, request: suspend () -> DeclineOutcome): DeclineOutcome {
        if (!synchronized(this) { inFlight.add(key) }) return DeclineOutcome.Duplicate
        try {
            val outcome = request().let {
                if (it is DeclineOutcome.Failed && it.error.code in closedCodes) DeclineOutcome.AlreadyClosed else it
            }
            if (outcome == DeclineOutcome.Declined || outcome == DeclineOutcome.AlreadyClosed) {
                synchronized(this) { declined.add(key) }
            }
            return outcome
        } finally {
            synchronized(this) { inFlight.remove(key) }
        }
    }

    fun reset() = synchronized(this) { inFlight.clear(); declined.clear() }
}

/** Declines [key] through [gate] with [call]; an already closed item counts as done. */
internal suspend fun <K> runInviteDecline(
    gate: SecureDeclineGate<K>,
    key: K,
    mapError: (ApiResult.Error) -> UiError,
    call: suspend () -> ApiResult<*>,
): InviteDeclineResult =
    when (val outcome = gate.decline(key) {
        when (val result = call()) {
            is ApiResult.Success -> DeclineOutcome.Declined
            is ApiResult.Error -> DeclineOutcome.Failed(result)
        }
    }) {
        DeclineOutcome.Declined, DeclineOutcome.AlreadyClosed -> InviteDeclineResult.Done
        DeclineOutcome.Duplicate -> InviteDeclineResult.Busy
        is DeclineOutcome.Failed -> InviteDeclineResult.Failed(mapError(outcome.error))
    }
