/*
 * When the Compose effect is disposed, cancels the permission request and clears slot 0 of the
 * shared holder array.
 */
package app.quabedex.ptt

import androidx.compose.runtime.DisposableEffectResult

class PermissionRequestDisposable(
        private val permissions: PttPermissionRequest,
        private val permissionRef: Array<PttPermissionRequest?>,
        private val sessionId: Long,
        private val vm: PttSessionVM,
) : DisposableEffectResult {
    override fun dispose() {
        permissions.cancel()
        permissionRef[0] = null
        // Stops the session only if pttViewOwnsExit allows it for the currently presented session
        // id and this one.
        if (pttViewOwnsExit(PttSessionMgr.presentedSessionId.value, sessionId)) {
            vm.stop("view_disposed")
        }
    }
}
