package app.quabedex.board

import app.quabedex.security.E2EEEnvelope
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import java.util.concurrent.CancellationException

private class BoardApiSnapshotLambda(
    private val sessionId: Long,
    private val auth: AuthSession,
) {
    /**
     * Returns the global AuthMgr session only when it is this exact instance (reference identity),
     * so a replaced or cleared session yields null.
     */
    private fun validSession(session: AuthSession): AuthSession? =
        AuthMgr.session?.takeIf { it === session }
    suspend fun snapshot(): ApiResult<BoardSnapshotResponse> {
        return try {
            val session = auth
            BoardSnapshotReader(
                { validSession(session) },
                { session },
                E2EEEnvelope::isTrustedPeer,
                BoardApi::verifyNowSession,
            ).read(sessionId)
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine still cancels instead of becoming an error
            // result.
            if (e is CancellationException) throw e
            // Any other exception becomes an ApiResult.Error with the code and message that
            // BoardApi._cryptoError derives from it.
            val err = BoardApi._cryptoError(e)
            ApiResult.Error(err.code, err.message)
        }
    }
}
