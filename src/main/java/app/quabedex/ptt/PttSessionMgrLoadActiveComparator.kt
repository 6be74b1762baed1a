package app.quabedex.ptt

/** Orders loaded active sessions newest first. */
internal fun sortLoadedSessions(sessions: List<PttActiveSession>): List<PttActiveSession> =
    sessions.sortedByDescending { it.startedAt }
