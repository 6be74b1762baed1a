package app.quabedex.services

/// Posts a prepared hunting-group request for the group roster.
val prepareHuntingPost: suspend (GroupRosterHTTP.PreparedRequest) -> Any?
    get() = API::groupRosterHuntingPost
