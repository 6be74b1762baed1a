/*
 * Suspends while FindMeSessionMgr reloads its requests, the same single call as the foreground
 * hook.
 */
package app.quabedex.findme

suspend fun runOnLocationTransportReady(): Unit {
        FindMeSessionMgr.loadRequests()
    }
