package app.quabedex.services

// Runs one of several bound no-argument callbacks, chosen by kind.
class DispatchThunk(private val kind: Int, private val target: Any) : () -> Any? {
    /**
     * Kind fixes both the callback and the cast, so a target of another type throws. Every kind
     * above 5 runs the send check.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> markHanded(target as kotlin.jvm.internal.s_2)
        1 -> PagePollingMgr.completeFetch(target as PagePollingMgr.FetchTicket)
        2 -> AlertService.removeForeground(target as AlertService)
        3 -> GroupPageActions.isLoggedIn(target as GroupRosterLogin)
        4 -> IncomingLogin.isCurrentLogin(target as IncomingLogin)
        5 -> pagePollingMgrStep(target as y4.r_2)
        else -> SendTicket.isBeforeSendAllowed(target as SendTicket)
    }
}
