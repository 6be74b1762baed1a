package app.quabedex.security

/** Runs a fresh bootstrap attempt for the given id. */
suspend fun retryBootstrap(id: String) { IdentityKeyMgr.bootstrap(id) }
