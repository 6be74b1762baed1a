/*
 * Persists a draft under a new id by replacing the previous record in BoardDraftStore. Any
 * Exception is logged as a warning and turned into false, so callers always get a single Boolean
 * outcome.
 */
package app.quabedex.board

import app.quabedex.services.LogPrivacyFormatter
import app.quabedex.services.Logger
import app.quabedex.services.ServerEnv

internal var rotateDraftIdSaved: suspend (String, ServerEnv, String, BoardDraftRecord) -> Boolean =
    { ownerId, env, previousId, replacement ->
        try {
            BoardDraftStore.replace(ownerId, env, previousId, replacement)
        } catch (e: Exception) {
            Logger.warning(LogPrivacyFormatter.throwable("Share ID rotation persistence failed", e), "BoardSessionVM")
            false
        }
    }
