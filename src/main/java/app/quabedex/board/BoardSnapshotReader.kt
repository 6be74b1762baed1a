/*
 * Reads a board snapshot in a fixed order: fetch, validate key metadata and session binding,
 * observe the author key, then open. Every step is an injected function, and the verification
 * session is checked before the fetch and after each suspending step.
 */
package app.quabedex.board

import app.quabedex.security.E2EEEnvelopeException
import app.quabedex.security.IdentityPublicKey
import app.quabedex.security.SessionBinding
import app.quabedex.security.VerificationSession
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthSession
import java.util.concurrent.CancellationException

class BoardSnapshotReader(
    private val currentAuth: () -> AuthSession?,
    private val fetch: suspend (Long) -> ApiResult<BoardSnapshotWireResponse>,
    private val observeAuthor: suspend (IdentityPublicKey, () -> Boolean) -> Unit,
    private val open: suspend (
        Long,
        BoardSnapshotWireResponse,
        BoardKeyMetadata?,
    ) -> ApiResult<BoardSnapshotResponse>,
) {
    suspend fun read(sessionId: Long): ApiResult<BoardSnapshotResponse> {
        val session = VerificationSession(currentAuth)
        // The session is re-verified after every suspension point.
        session.check()
        val response = fetch(sessionId)
        session.check()
        // A fetch error is returned unchanged, skipping validation and opening.
        return when (response) {
            is ApiResult.Error -> response
            is ApiResult.Success -> {
                // Any parse or binding failure is reported as an invalid envelope.
                val metadata = try {
                    val parsed = BoardKeyMetadata.parse(response.data, true)
                    // When parse yields null, only the snapshot's session id is compared; the
                    // envelope binding is checked only for non-null metadata, with from_key as
                    // both sender and author.
                    if (
                        response.data.snapshot.session_id != sessionId ||
                        (parsed != null && !SessionBinding.expectedBoardKind(
                            response.data.e2ee_envelope,
                            sessionId,
                            authorId = response.data.from_key.safeId,
                            initiator = response.data.from_key.safeId,
                        ).bound)
                    ) {
                        throw E2EEEnvelopeException("invalid_e2ee_envelope")
                    }
                    parsed
                } catch (e: Exception) {
                    // Cancellation passes through so that a cancelled coroutine is not reported as
                    // an envelope error.
                    if (e is CancellationException) {
                        throw e
                    }
                    throw E2EEEnvelopeException("invalid_e2ee_envelope")
                }
                // Runs after validation and before open, given session::isLive so it can poll
                // whether the session is still live.
                observeAuthor(response.data.from_key, session::isLive)
                session.check()
                val opened = open(sessionId, response.data, metadata)
                session.check()
                opened
            }
        }
    }
}
