/*
 * Runs a board snapshot read and turns any exception other than cancellation into an
 * ApiResult.Error. The reader gets the session only while the login is current, the fetch over
 * API.boardSnapshot, the author observation and BoardApi._openSnapshot under the same login.
 */
package app.quabedex.board

import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthSession
import app.quabedex.services.GroupRosterLogin
import java.util.concurrent.CancellationException

/**
 * Reads the board snapshot for [sessionId]. Crypto failures become an [ApiResult.Error];
 * cancellation is passed on.
 */
internal suspend fun SnapshotCall(
  sessionId: Long,
  auth: AuthSession,
  login: GroupRosterLogin,
): ApiResult<BoardSnapshotResponse> =
  try {
    BoardSnapshotReader(
      { snapshotWithSession(auth, login) },
      { id -> API.boardSnapshot(id, auth) { login.current() } },
      { key, live -> BoardApi._observeAuthor(key, snapshotWithAuth(auth), live) },
      { id, response, metadata -> BoardApi._openSnapshot(id, response, metadata, snapshotWithLogin(login)) },
    ).read(sessionId)
  } catch (e: Exception) {
    // Rethrown so that the calling coroutine still stops when it is cancelled.
    if (e is CancellationException) throw e
    val error = BoardApi._cryptoError(e)
    ApiResult.Error(error.code, error.message)
  }

// The session is only handed out while the login is still the current one.
private fun snapshotWithSession(session: AuthSession, login: GroupRosterLogin): AuthSession? =
  if (login.current()) session else null

private fun snapshotWithAuth(auth: AuthSession) = auth

private fun snapshotWithLogin(login: GroupRosterLogin) = login
