/*
 * Makes one attempt to delete a local whiteboard draft, turning any thrown failure into a logged
 * warning and a false result.
 */
package app.quabedex.board

import app.quabedex.services.LogPrivacyFormatter
import app.quabedex.services.Logger
import app.quabedex.services.ServerEnv

private suspend fun deleteDraftAttempt(
    ownerId: String,
    env: ServerEnv,
    id: String,
    attempt: Int,
): Boolean = runCatching {
    // On success the result is whatever delete returns.
    BoardDraftStore.delete(ownerId, env, id)
}.onFailure { error ->
    // Attempts are logged one-based.
    Logger.warning(LogPrivacyFormatter.throwable("Local whiteboard draft deletion failed attempt=${attempt + 1}", error), "BoardSessionVM")
}.getOrDefault(false)
