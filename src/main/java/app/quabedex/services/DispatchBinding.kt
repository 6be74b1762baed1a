package app.quabedex.services

import android.content.Context
import android.content.Intent
import app.quabedex.security.GroupRoster
import app.quabedex.security.GroupRosterPageEnvelope
import v4.e0_2

// Runs one of several callbacks bound to two values, chosen by kind.
class DispatchBinding(private val second: Any?, private val first: Any?, private val kind: Int) : () -> Any? {

    /**
     * The action goes into the second slot and the owner into the first, matching the cast order
     * of the fallback branch. Kind 10 selects that branch.
     */
    constructor(owner: SessionCleanupOwner, action: () -> Unit) : this(action, owner, 10)

    /**
     * The primary constructor takes second before first, and most branches pass second as the
     * receiver. Any kind outside 0–9 casts as the cleanup branch.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> deliverInviteCompleted(second as () -> Any?, first as kotlin.jvm.internal.s_2)
        1 -> prepareSenderStep(second as e0_2, first as GroupRosterPageSender)
        2 -> IncomingInviteRecovery.isHeldCurrent(second as IncomingInviteRecovery, first as IncomingInviteRecovery.Held)
        3 -> IncomingPageRecovery.isHeldCurrent(second as IncomingPageRecovery, first as IncomingPageRecovery.Held)
        4 -> AlertService.launchService(second as Context, first as Intent)
        5 -> ContactActivityTicket.isCurrent(second as AuthSession, first as LoginTicket)
        6 -> GroupRosterHTTP.executePrepared(second as GroupRosterHTTP.PreparedRequest, first as String)
        7 -> GroupRosterNoticeHub.readPin(second as GroupRosterLogin, first as GroupRoster.Member)
        8 -> GroupRosterPageReader.checkpointForEnvelope(second as GroupRosterPageReader, first as GroupRosterPageEnvelope)
        9 -> PageSendRecoveryState.isLoginCurrent(second as PageSendRecoveryState, first as GroupRosterLogin)
        else -> SessionCleanupOwner.runIfCurrent(first as SessionCleanupOwner, second as () -> Unit)
    }
}
