/*
 * Captures the current session and runs four account reads in order through
 * WsClient.accountRefresh. Each read pairs an action with a getter for its status. Only if the
 * batch reports success and the same session object is still current does it start page polling
 * and then open the socket. A null session ends the call before any read runs.
 */
package app.quabedex.services

import app.feedback.ContactsViewModel
import app.feedback.GroupViewModel

/** Runs the account reads, then starts page polling and the WS connection if the login is unchanged. */
@Suppress("LongMethod", "CyclomaticComplexMethod")
suspend fun syncAndConnect(
    contactsVM: ContactsViewModel,
    groupsVM: GroupViewModel
) {
    val session = AuthMgr.session ?: return
    Logger.info("🚀 Starting data synchronization...", "WsClient")
    val result = WsClient.accountRefresh.runItems(
        listOf(
            AccountReadItem({ contactsVM.checkLoginAllowed(session) }, { contactsVM.loginBlocked }),
            AccountReadItem(
                { contactsVM.checkRegistrationAllowed(session) },
                { contactsVM.registrationBlocked }
            ),
            AccountReadItem(
                {
                    groupsVM.retryAccountRequest(
                        session
                    )
                },
                { groupsVM.sessionReady }
            ),
            AccountReadItem({
                // Page polling is refreshed here, before start() below, and the trailing true
                // marks this read as always successful.
                PagePollingMgr.refresh(); true
            })
        )
    )
    // Reject a stale completion when the session was replaced while the reads ran.
    if (result && AuthMgr.session === session) {
        // This count is only logged. A non-zero value still lets polling and the connection start.
        val pending = WsClient.accountRefresh.pendingRecoveries()
        if (pending == 0) {
            Logger.success(
                "🚀 Data synchronization finished; no reads awaiting retry",
                "WsClient"
            )
        } else {
            Logger.warning(
                "🚀 Data synchronization finished; $pending reads awaiting retry when connected",
                "WsClient"
            )
        }
        PagePollingMgr.start()
        WsClient.connect()
    } else {
        Logger.info(
            "🚀 Duplicate sync or changed login; skipping service start",
            "WsClient"
        )
    }
}
