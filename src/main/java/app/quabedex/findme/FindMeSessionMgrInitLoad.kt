/*
 * Loads requests by delegating to loadRequests, suspending until it returns.
 */
package app.quabedex.findme

private suspend fun FindMeSessionMgr.initLoadRequests() {
    loadRequests()
}
