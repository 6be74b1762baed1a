/*
 * Extends FindMeSessionMgr with a transport-ready hook that just calls loadRequests.
 */
package app.quabedex.findme

internal suspend fun FindMeSessionMgr.onLocationTransportReady() {
    loadRequests()
}
