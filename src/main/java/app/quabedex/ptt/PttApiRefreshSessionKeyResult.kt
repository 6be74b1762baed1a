/*
 * Returns a lambda that re-evaluates refreshSessionKeyCurrent with these arguments on every call.
 */
package app.quabedex.ptt

import app.quabedex.services.AuthSession

internal fun refreshSessionKeyResult(
    isCurrent: () -> Boolean,
    auth: AuthSession,
): () -> Boolean = {
    PttApi.refreshSessionKeyCurrent(isCurrent, auth)
}
