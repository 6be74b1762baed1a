/*
 * Packs two arguments and an integer mode into an Action, so a call can be built now and run later
 * through invoke. Each mode casts both arguments to the types its handler expects and returns that
 * handler's result. Any mode outside 0 through 6 starts the location publish service.
 */
package app.quabedex.findme

import android.content.Context
import android.content.Intent

import app.quabedex.services.AuthSession
import app.quabedex.services.ContactActivityTicket

import l4.Action

// Deferred two-argument call; mode selects which handler receives the arguments.
class FindMeDeferredCall2(
    val firstArg: Any?,
    val secondArg: Any?,
    val mode: Int,
) : Action {
    /**
     * If the stored arguments do not match the mode's types, this throws a ClassCastException when
     * invoked, not when the object is built.
     */
    override fun invoke(): Any? =
        when (mode) {
            0 -> isRequestStillValid(firstArg as AuthSession, secondArg as LocationViewRequest)
            1 -> isPingCaptureAllowed(firstArg as Pair<*, *>, secondArg as LocationConsent.Snapshot)
            2 -> (firstArg as PingHistoryWrites).isSessionCurrent(secondArg as PingHistoryWrites.Write)
            3 -> runActionMarkingAttempted(firstArg as kotlin.jvm.internal.r_2, secondArg as PingHistoryWrites.Write)
            4 -> FindMeApi.isPermitted(firstArg as LocationConsent.Snapshot, secondArg as String)
            5 -> FindMeSessionMgr.recordPingActivity(firstArg as String, secondArg as ContactActivityTicket)
            6 -> LocationConsent.sendAlert(firstArg as AlertSendFunction, secondArg as String)
            else -> LocationPublishService.startServiceCompat(firstArg as Context, secondArg as Intent)
        }
}
