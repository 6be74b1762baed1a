/*
 * Asks UpdateMgr for update information. Only when an update is reported does it store the info
 * and set the visibility flag, so otherwise both states keep their values.
 */
package app.quabedex.ui

import app.quabedex.services.UpdateInfo
import app.quabedex.services.UpdateMgr
import kotlinx.coroutines.CoroutineScope
import androidx.compose.runtime.MutableState

class UpdateCheckAction(
    private val infoState: MutableState<UpdateInfo?>,
    private val updateVisible: MutableState<Boolean>
) {
    suspend fun run(scope: CoroutineScope) {
        val info = UpdateMgr.checkUpdate()
        if (info != null && info.hasUpdate) {
            infoState.value = info
            updateVisible.value = true
        }
    }
}
