package app.quabedex.ptt

/** Orders sessions newest first after an upsert. */
internal fun sortUpsertedSessions(sessions: List<PttActiveSession>): List<PttActiveSession> =
    sessions.sortedByDescending { it.startedAt }
