/*
 * Starts a board session for the group through BoardSessionMgr, keeping the shared loading flag
 * true during the suspend call and resetting it even if start throws.
 */
package app.quabedex.ui2

import androidx.compose.runtime.MutableState
import app.quabedex.board.BoardSessionMgr
import app.quabedex.models.Group

class BoardSessionStarter(
    private val group: Group,
    private val loading: MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        loading.value = true
        try {
            BoardSessionMgr.start(groupId = group.id)
        } finally {
            loading.value = false
        }
    }
}
