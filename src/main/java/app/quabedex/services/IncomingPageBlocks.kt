/*
 * The incoming page that cannot be opened on this device, held for the signed-in login by one
 * IncomingPageRecovery. PageIncomingDelivery and PageSecureAPI hand it unreadable pages
 * (onUnreadable); PagePollingMgr reports pages delivered, ended or dropped (onDelivered,
 * onTerminal, reset); AlertService and the incoming-page screen read blocked; IncomingFixWatch
 * reads heldKind and heldFromId. Written from its users and from the lambdas the R8 dispatchers
 * name for it (currentIdentityState, currentSeconds, mapError, isRecoveryLoginCurrent).
 */
package app.quabedex.services

import app.api.errors.ErrorClassifier
import app.error.ErrorMapper
import app.quabedex.security.IdentityKeyMgr
import kotlinx.coroutines.flow.StateFlow

internal object IncomingPageBlocks {
    private val recovery = IncomingPageRecovery<IncomingLogin>(
        login = { IncomingLogin.current() },
        isCurrent = { it.isCurrent },
        identity = { IdentityKeyMgr.state.value },
        cls = ErrorClassifier::kindOf,
        nowSeconds = { PageExpiryClock.shared.nowSeconds() },
        toUiError = { ErrorMapper.uiErrorFor(it as ApiResult.Error) },
        declineRequest = { pageId, reason, login ->
            // The decline is sent for the held login only while it is still the signed-in one.
            val ticket = SendTicket(login.identity) { login.isCurrent }
            when (val result = PageSecureAPI.declineWithoutDecryption(pageId, reason, ticket)) {
                is ApiResult.Success -> DeclineOutcome.Declined
                is ApiResult.Error -> DeclineOutcome.Failed(result)
            }
        },
        reread = { pageId, stillCurrent -> PageIncomingDelivery.reread(pageId, stillCurrent) },
        finished = { pageId, _ -> PagePollingMgr.removePage(pageId) },
    )

    /** The page shown as blocked, or null. */
    val blocked: StateFlow<BlockedIncomingPage?> get() = recovery.blocked

    fun onUnreadable(row: Map<String, Any?>, code: String): Boolean = recovery.onUnreadable(row, code)

    fun onDelivered() = recovery.onDelivered()

    fun onTerminal(pageId: Int) = recovery.onTerminal(pageId)

    fun reset() = recovery.reset()

    fun heldKind(): UnreadableKind? = recovery.heldKind

    fun heldFromId(): String? = recovery.heldFromId
}
