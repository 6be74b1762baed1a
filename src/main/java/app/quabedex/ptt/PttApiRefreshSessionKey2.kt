/*
 * Wraps isCurrent and auth in a predicate that calls PttApi.refreshSessionKeyCurrent on every
 * call.
 */
package app.quabedex.ptt

import app.quabedex.services.AuthSession

internal fun refreshSessionKeyIsCurrent(
    isCurrent: () -> Boolean,
    auth: AuthSession,
): () -> Boolean = { PttApi.refreshSessionKeyCurrent(isCurrent, auth) }
