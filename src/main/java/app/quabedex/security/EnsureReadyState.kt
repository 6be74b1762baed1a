package app.quabedex.security

/** Runs a bootstrap for the id and returns the resulting state. */
internal suspend fun ensureReadyState(safeId: String): Readiness {
    IdentityKeyMgr.bootstrap(safeId)
    // Read only after bootstrap returns, so it reflects that attempt.
    return IdentityKeyMgr._state.value
}
