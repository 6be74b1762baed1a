/*
 * Delegates initial request loading to FindMeSessionMgr.loadRequests with no extra handling.
 */
package app.quabedex.findme

suspend fun loadInitialRequests() = FindMeSessionMgr.loadRequests()
