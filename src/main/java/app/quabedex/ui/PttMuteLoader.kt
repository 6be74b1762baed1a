/*
 * Loads the push-to-talk mute setting: on success it stores ptt_mute_until, which may be null,
 * into muteState, and on failure it only logs the error code at debug level, leaving muteState at
 * its previous value.
 */
package app.quabedex.ui

import androidx.compose.runtime.MutableState
import app.quabedex.ptt.PttApi
import app.quabedex.services.ApiResult
import app.quabedex.services.Logger
import kotlinx.coroutines.CoroutineScope

class PttMuteLoader(
    private val muteState: MutableState<Long?>,
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (val result = PttApi.muteGet()) {
            is ApiResult.Success -> {
                muteState.value = result.data.ptt_mute_until
            }

            is ApiResult.Error -> {
                Logger.debug("ptt mute_get failed: ${result.code}", "PttMuteSettingRow")
            }
        }
    }
}
