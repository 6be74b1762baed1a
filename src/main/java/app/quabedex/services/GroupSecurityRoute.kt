/*
 * Gives the whole app one shared navigation instance, so every caller opens and consumes requests
 * through the same flow.
 */
package app.quabedex.services

import kotlinx.coroutines.flow.StateFlow

object GroupSecurityRoute {
    private val navigation = GroupSecurityNavigation()
    val request: StateFlow<GroupSecurityNavigation.Request?> = navigation.request

    fun consume(request: GroupSecurityNavigation.Request): Boolean =
        navigation.consume(request)

    /**
     * The request stays current only while login.current() returns true.
     */
    fun open(groupId: Long, login: GroupRosterLogin) {
        navigation.open(groupId, login::current)
    }

    fun retirePending() = navigation.retirePending()
}
