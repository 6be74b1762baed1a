/*
 * Replaces a stored draft under a new id and reports the outcome as a Boolean instead of throwing.
 */
package app.quabedex.board

import app.quabedex.services.LogPrivacyFormatter
import app.quabedex.services.Logger
import app.quabedex.services.ServerEnv

internal suspend fun rotateDraftIdSave(
    ownerId: String,
    env: ServerEnv,
    previousId: String,
    replacement: BoardDraftRecord,
): Boolean =
    try {
        BoardDraftStore.replace(ownerId, env, previousId, replacement)
    } catch (error: Exception) {
        Logger.warning(
            LogPrivacyFormatter.throwable("Share ID rotation persistence failed", error),
            "BoardSessionVM",
        )
        // Any Exception is logged with the privacy formatter and reported as false, so callers
        // only need to check the result.
        false
    }
