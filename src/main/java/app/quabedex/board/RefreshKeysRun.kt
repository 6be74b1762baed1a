/*
 * Runs one board key rotation through a BoardKeyRefresher, which fetches the board key, opens the
 * response and submits the rekey through BoardRekeyWriter. Each of these steps rechecks
 * BoardApi.refreshKeysLive with the same current, login, deadline and epoch. The result comes back
 * as an ApiResult, and a cancellation is rethrown unless it lands after the deadline while still
 * current.
 */
package app.quabedex.board

import android.os.SystemClock
import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthSession
import app.quabedex.services.GroupRosterLogin
import app.quabedex.services.boardKey
import kotlinx.coroutines.delay
import java.util.concurrent.CancellationException

internal suspend fun refreshKeysRun(
    sessionId: Long,
    auth: AuthSession,
    epoch: BoardKeyEpoch,
    deadline: Long,
    retryAllowed: () -> Boolean,
    current: () -> Boolean,
    login: GroupRosterLogin,
    observe: suspend (BoardKeyResponse) -> Unit,
): ApiResult<BoardKeyControl> = try {
    // Liveness needs both the session check and the roster login, and time uses elapsedRealtime,
    // the same clock as the cancellation check below.
    BoardKeyRefresher(
        sessionId = sessionId,
        selfId = auth.safeId,
        state = epoch,
        deadline = deadline,
        current = { current() && login.current() },
        now = { SystemClock.elapsedRealtime() },
        wait = { delay(it) },
        read = { API.boardKey(sessionId, auth) { BoardApi.refreshKeysLive(current, login, deadline, epoch) } },
        install = { response ->
            BoardApi.openKey(sessionId, response, login, { BoardApi.refreshKeysLive(current, login, deadline, epoch) }, observe)
        },
        author = { metadata, control, snapshot ->
            BoardRekeyWriter.submit(
                sessionId,
                metadata,
                control,
                login,
                snapshot,
            ) {
                // The commit goes ahead only while still live and while the epoch floor equals
                // this metadata's epoch in the WAIT action, so a stale rotation cannot submit.
                BoardApi.refreshKeysLive(current, login, deadline, epoch) &&
                    epoch.snapshot().let { state ->
                        state.floor == metadata.epoch && state.action == BoardKeyEpoch.Action.WAIT
                    }
            }
        },
        retryAllowed = retryAllowed,
    ).run()
} catch (e: CancellationException) {
    // A cancellation while still current and past the deadline ends the rotation as expired.
    if (!(current() && login.current() && SystemClock.elapsedRealtime() >= deadline)) throw e
    epoch.reject()
    ApiResult.Error("board_rotation_expired", "board_rotation_expired")
}
