package app.quabedex.services

/**
 * The `(env, safeId)` scope for a retention cache entry.
 */
data class RetentionScope(val env: ServerEnv, val safeId: String)
