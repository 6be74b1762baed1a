package app.quabedex.services

/// Posts a prepared broadcast request for the group roster.
val prepareBroadcastPost: suspend (GroupRosterHTTP.PreparedRequest) -> Any?
    get() = API::groupRosterBroadcastPost
