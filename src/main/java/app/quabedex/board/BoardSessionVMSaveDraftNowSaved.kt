/*
 * A reassignable save step that writes a draft record through BoardDraftStore and reports the
 * outcome as a Boolean.
 */
package app.quabedex.board

import app.quabedex.services.ServerEnv

internal var saveDraftNowSaved: suspend (String, ServerEnv, BoardDraftRecord) -> Boolean =
    { owner, env, record ->
    BoardDraftStore.save(owner, env, record)
}
