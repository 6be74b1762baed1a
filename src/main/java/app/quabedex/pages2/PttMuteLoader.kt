/*
 * Fetches the PTT mute state once and stores its ptt_mute_until in pttMuteUntilState; on error the
 * state is left as it was and only a failure is logged.
 */
package app.quabedex.pages2

import app.quabedex.board.BoardLog
import app.quabedex.ptt.PttApi
import app.quabedex.ptt.PttMuteStateResponse
import app.quabedex.services.ApiResult
import app.quabedex.services.Logger

class PttMuteLoader(
    val pttMuteUntilState: V.d0_2<Any?>,
) : suspend (w4.y_2) -> Unit {
    override suspend fun invoke(scope: w4.y_2) {
        when (val result = PttApi.muteGet()) {
            is ApiResult.Success -> {
                pttMuteUntilState.value = (result.data as PttMuteStateResponse).ptt_mute_until
            }
            is ApiResult.Error -> {
                BoardLog.logFailure("ptt mute_get failed: ", result.code, Logger, "PttMuteSettingRow")
            }
        }
    }
}
