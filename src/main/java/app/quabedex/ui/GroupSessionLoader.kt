package app.quabedex.ui

import app.quabedex.board.BoardSessionMgr
import app.quabedex.models.Group
import app.quabedex.ptt.PttSessionMgr
import app.quabedex.contacts.GroupsViewModel

/**
 * Selects a group in the view model, then loads the active PTT and board sessions.
 */
class GroupSessionLoader(
    private val viewModel: GroupsViewModel,
    private val group: Group
) {
    /**
     * Selection comes first so that the session managers load against the newly chosen group.
     */
    suspend fun load() {
        viewModel.selectGroup(group.id)
        PttSessionMgr.loadActive()
        BoardSessionMgr.loadActive()
    }
}
