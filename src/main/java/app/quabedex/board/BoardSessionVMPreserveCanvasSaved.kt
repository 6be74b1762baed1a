/*
 * A reassignable save step that stores a draft record through BoardDraftStore.
 */
package app.quabedex.board

import app.quabedex.services.ServerEnv

private var preserveCanvasSaved: suspend (String, ServerEnv, BoardDraftRecord) -> Boolean = { owner, env, draft ->
    BoardDraftStore.save(owner, env, draft)
}
