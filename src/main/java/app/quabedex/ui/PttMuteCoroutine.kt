/*
 * Sends a push-to-talk mute deadline and stores the deadline the server returns, holding the busy
 * flag while the call runs.
 */
package app.quabedex.ui

import androidx.compose.runtime.MutableState
import app.quabedex.ptt.PttApi
import app.quabedex.services.ApiResult
import app.exit.ToastController

// Mutes push-to-talk for 30 minutes, or unmutes when enable is false
internal suspend fun pttMute(enable: Boolean, muteBusy: MutableState<Boolean>, muteUntil: MutableState<Long>) {
    muteBusy.value = true
    // Epoch seconds: at 1,000,000 the deadline is 1,001,800, and 0 means unmute.
    val until = if (enable) System.currentTimeMillis() / 1000 + 30 * 60 else 0L
    when (val result = PttApi.muteSet(until)) {
        is ApiResult.Success -> muteUntil.value = result.data.ptt_mute_until
        is ApiResult.Error -> ToastController.showWarning(result.message.ifBlank { result.code })
    }
    muteBusy.value = false
}
