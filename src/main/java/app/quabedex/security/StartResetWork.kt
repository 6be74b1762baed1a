package app.quabedex.security

/** Runs the identity reset and reports its result; reports false when there is no id. */
internal suspend inline fun startResetWork(safeId: String?, crossinline onResult: (Boolean) -> Unit) {
    val started = if (safeId != null) {
        IdentityKeyMgr.resetIdentity(safeId)
    } else {
        false
    }
    // Runs exactly once on both paths, including a null id.
    onResult(started)
}
