package app.feedback

/** Fetches the value for [id] via [LocateHost.fetch]. */
private suspend inline fun groupFetchJob(host: LocateHost, id: Int): Any? =
    host.fetch(id)
