package app.quabedex.findme

import kotlin.jvm.internal.w_2

/**
 * Adapts a session to a (String) -> Any? callback that returns whatever the manager call returns.
 */
class FindMeSessionLookup(
    private val session: w_2,
    private val mode: Int,
) : (String) -> Any? {
    // mode 0 captures the reason, any other mode records it
    override fun invoke(reason: String): Any? =
        when (mode) {
            0 -> FindMeSessionMgr.captureFailureReason(session, reason)
            else -> FindMeSessionMgr.recordFailureReason(session, reason)
        }
}
