/*
 * Sets the PTT mute deadline and copies the returned ptt_mute_until into pttMuteUntilState, with
 * loadingState raised while the request runs.
 */
package app.quabedex.pages2

import app.quabedex.ptt.PttApi
import app.quabedex.ptt.PttMuteStateResponse
import app.quabedex.services.ApiResult
import app.quabedex.pages.ToastController

class PttMuteSetJob(
    val enableMute: Boolean,
    val loadingState: V.d0_2<Any?>,
    val pttMuteUntilState: V.d0_2<Any?>,
) : suspend (w4.y_2) -> Unit {
    override suspend fun invoke(scope: w4.y_2) {
        loadingState.value = true
        // Mute for 30 minutes from now, or send 0 when not muting
        val until = if (enableMute) {
            // Seconds since the epoch: at 1,700,000,000,000 ms this gives 1,700,000,000 + 1800 =
            // 1,700,001,800.
            System.currentTimeMillis() / 1000L + 1800L
        } else {
            0L
        }
        when (val result = PttApi.muteSet(until)) {
            is ApiResult.Success -> {
                pttMuteUntilState.value = (result.data as PttMuteStateResponse).ptt_mute_until
            }
            is ApiResult.Error -> {
                val toast = ToastController
                val message = result.message
                // Falls back to the error code when the message is blank.
                toast.show(if (message.isBlank()) result.code else message)
            }
        }
        loadingState.value = false
    }
}
