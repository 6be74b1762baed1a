/*
 * Holds two untyped arguments and an integer selector, and on invoke casts both to the pair of
 * types the chosen branch expects before passing them to a single static callback, returning its
 * result. The selector must match the argument types; a mismatch throws a cast exception only when
 * invoke runs, not at construction.
 */
package app.quabedex.services

import android.content.Context
import android.content.Intent
import app.quabedex.security.GroupRosterPageEnvelope
import kotlin.jvm.internal.r_2
import v4.d0_2

/** Runs the callback chosen by [selector] with [firstArg] and [secondArg] as its arguments. */
class SessionLoginCheck(
    val firstArg: Any?,
    val secondArg: Any?,
    val selector: Int
) : () -> Any? {

    /**
     * Puts action first and owner second, the reverse of its own parameter order, with selector 7,
     * which has no explicit branch and so reaches else.
     */
    constructor(owner: SessionCleanupOwner, action: () -> Unit) : this(action, owner, 7)

    override fun invoke(): Any? {
        return when (selector) {
            0 -> {
                // The cast to a function type checks only that the object is a zero-argument
                // function; the Unit return type is erased and not verified.
                val operation = firstArg as () -> Unit
                val value = secondArg as r_2
                `FcmService$_deliverInvite$completed$1`.enqueueAndRecord(operation, value)
            }
            1 -> {
                val preparedJob = firstArg as d0_2
                val value = secondArg as GroupRosterPageSender
                `GroupRosterPageSender$prepare$2$1`.isActiveInScope(preparedJob, value)
            }
            2 -> {
                val context = firstArg as Context
                val intent = secondArg as Intent
                AlertService.handleIntent(context, intent)
            }
            3 -> {
                val value = firstArg as AuthSession
                val ticket = secondArg as LoginTicket
                ContactActivityTicket.isExactLogin(value, ticket)
            }
            4 -> {
                val request = firstArg as GroupRosterHTTP.PreparedRequest
                val safeId = secondArg as String
                GroupRosterHTTP.bytesMatchSafeId(request, safeId)
            }
            5 -> {
                val reader = firstArg as GroupRosterPageReader
                val page = secondArg as GroupRosterPageEnvelope
                GroupRosterPageReader.matchingStoredCheckpoint(reader, page)
            }
            6 -> {
                val state = firstArg as PageSendRecoveryState
                val login = secondArg as GroupRosterLogin
                PageSendRecoveryState.isCurrentLogin(state, login)
            }
            else -> {
                val owner = secondArg as SessionCleanupOwner
                val operation = firstArg as () -> Unit
                SessionCleanupOwner.isOwnedBy(owner, operation)
            }
        }
    }
}
