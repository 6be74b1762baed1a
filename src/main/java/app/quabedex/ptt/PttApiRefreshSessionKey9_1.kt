/*
 * Builds the rekey predicate, which calls PttApi.refreshSessionKeyCurrent with isCurrent and auth
 * each time it is checked.
 */
package app.quabedex.ptt

import app.quabedex.services.AuthSession

internal fun refreshSessionKeyRekeyCurrent(
    isCurrent: () -> Boolean,
    auth: AuthSession,
): () -> Boolean = { PttApi.refreshSessionKeyCurrent(isCurrent, auth) }
