/*
 * On dispose, cancels the permission request, clears the shared array slot, and stops vm only if
 * pttViewOwnsExit accepts both session ids.
 */
package app.quabedex.ptt

import V.B_2

class PttSessionDisposable(
    private val permissions: PttPermissionRequest,
    private val permissionRef: Array<PttPermissionRequest?>,
    private val sessionId: Long,
    private val vm: PttSessionVM,
) : B_2 {
    override fun dispose() {
        permissions.cancel()
        permissionRef[0] = null
        if (pttViewOwnsExit(PttSessionMgr.presentedSessionId.value, sessionId)) {
            vm.stop("view_disposed")
        }
    }
}
