package app.quabedex.ptt

/** Orders snapshot sessions newest first. */
internal fun sortSnapshotSessions(sessions: List<PttActiveSession>): List<PttActiveSession> =
    sessions.sortedByDescending { it.startedAt }
