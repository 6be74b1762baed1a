/*
 * Extends FindMeSessionMgr with a foreground hook that just calls loadRequests.
 */
package app.quabedex.findme

internal suspend fun FindMeSessionMgr.onAppForeground() {
    loadRequests()
}
