/*
 * Suspends while FindMeSessionMgr reloads its requests; takes no input and returns nothing.
 */
package app.quabedex.findme

suspend fun runOnAppForeground(): Unit {
        FindMeSessionMgr.loadRequests()
    }
