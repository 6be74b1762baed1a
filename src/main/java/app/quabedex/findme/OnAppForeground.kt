package app.quabedex.findme

// Pulls outstanding location requests when the app comes to the foreground.
internal suspend fun onAppForeground() = FindMeSessionMgr.loadRequests()
