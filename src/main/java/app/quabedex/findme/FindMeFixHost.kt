/*
 * What FindMeRequestFix needs from the session manager that holds the incoming requests: the
 * decision-failure holder, the current request list and a way to replace it, and a notice when
 * the held request is gone. FindMeSessionMgr implements it with properties, so it is a Kotlin
 * interface.
 */
package app.quabedex.findme

internal interface FindMeFixHost {
    val failure: FindMeDecisionFailure
    var requests: List<LocationViewRequest>

    fun notifyGone()
}
