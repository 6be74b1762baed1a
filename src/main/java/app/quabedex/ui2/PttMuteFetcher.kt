/*
 * Fetches the PTT mute state once per run. On success it stores ptt_mute_until in muteUntil; on an
 * error it only logs the code under the PttMuteSettingRow tag, and the existing value is kept.
 */
package app.quabedex.ui2

import androidx.compose.runtime.MutableState
import app.quabedex.board.ApiLogger
import app.quabedex.ptt.PttApi
import app.quabedex.ptt.PttMuteStateResponse
import app.quabedex.services.ApiResult
import app.quabedex.services.Logger

class PttMuteFetcher(private val muteUntil: MutableState<Long>) {
    suspend fun run() {
        val result = PttApi.muteGet()
        when (result) { is ApiResult.Success -> { val ptt_mute_until = (result.data as PttMuteStateResponse).ptt_mute_until; muteUntil.value = ptt_mute_until
        }; is ApiResult.Error -> ApiLogger.logWithCode("ptt mute_get failed: ", result.code, Logger, "PttMuteSettingRow") }
    }
}
