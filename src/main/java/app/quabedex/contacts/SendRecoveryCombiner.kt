package app.quabedex.contacts

import app.quabedex.services.PageSendRecovery

/**
 * The send recovery to show next to the alert mode: one made outside any alert mode while none is
 * open, or one that belongs to the open mode.
 */
class SendRecoveryCombiner : suspend (PageSendRecovery?, AlertModeTarget?) -> PageSendRecovery? {
    override suspend fun invoke(recovery: PageSendRecovery?, mode: AlertModeTarget?): PageSendRecovery? =
        recovery?.takeIf { if (mode == null) it.alertSessionId == null else it.belongsToAlert(mode.sessionId) }
}
