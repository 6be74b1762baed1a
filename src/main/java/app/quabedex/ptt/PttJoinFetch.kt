package app.quabedex.ptt

import app.quabedex.services.API

// fetches the join payload for the session.
internal class PttJoinFetch(private val sessionId: Long) { suspend operator fun invoke(params: Pair<String, String>, isCurrent: () -> Boolean) =
    API.pttJoin(sessionId, params, isCurrent) }
