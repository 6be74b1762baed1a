/*
 * Starts a push-to-talk session for the group through PttSessionMgr, keeping the loading flag true
 * until start returns or throws.
 */
package app.quabedex.ui2

import androidx.compose.runtime.MutableState
import app.quabedex.models.Group
import app.quabedex.ptt.PttSessionMgr

class PttSessionStarter(
    private val group: Group,
    private val loading: MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        loading.value = true
        try {
            PttSessionMgr.start(groupId = group.id)
        } finally {
            loading.value = false
        }
    }
}
