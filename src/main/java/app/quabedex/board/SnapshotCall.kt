/*
 * Runs a board snapshot read and turns any exception other than cancellation into an
 * ApiResult.Error. The reader gets four suppliers: two give the session only while the login is
 * current, and two return the auth session and the login unchanged.
 */
package app.quabedex.board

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
): ApiResult =
  try {
    BoardSnapshotReader(
      { snapshotWithSession(auth, login) },
      { snapshotWithSession(auth, login) },
      { snapshotWithAuth(auth) },
      { snapshotWithLogin(login) },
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
