/*
 * Stores a replacement draft in place of the one under previousId and reports success as a
 * Boolean.
 */
package app.quabedex.board

import app.quabedex.services.LogPrivacyFormatter
import app.quabedex.services.Logger
import app.quabedex.services.ServerEnv

private suspend fun rotateDraftIdSaved(
    ownerId: String,
    env: ServerEnv,
    previousId: String,
    replacement: BoardDraftRecord,
): Boolean = try {
    BoardDraftStore.replace(ownerId, env, previousId, replacement)
} catch (exception: Exception) {
    Logger.warning(LogPrivacyFormatter.throwable("Share ID rotation persistence failed", exception), "BoardSessionVM")
    false
}
