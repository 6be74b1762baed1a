package app.quabedex.findme

// Pulls outstanding location requests once the location transport is ready.
internal suspend fun onLocationTransportReady() = FindMeSessionMgr.loadRequests()
