/*
 * Asks UpdateMgr for update info and, only when the result is non-null and hasUpdate is true,
 * stores it and sets showUpdateState to true; otherwise both states keep their values.
 */
package app.quabedex.ui2

import androidx.compose.runtime.MutableState
import app.quabedex.services.UpdateInfo
import app.quabedex.services.UpdateMgr

private class UpdateCheckJob(
    private val updateInfoState: MutableState<UpdateInfo?>,
    private val showUpdateState: MutableState<Boolean>
) {
    suspend fun run() {
        val info = UpdateMgr.checkUpdate()
        if (info != null && info.hasUpdate) {
            updateInfoState.value = info
            showUpdateState.value = true
        }
    }
}
