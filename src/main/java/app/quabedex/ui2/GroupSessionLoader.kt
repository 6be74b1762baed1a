/*
 * Loads a group by id, then the active PttSessionMgr and BoardSessionMgr sessions, each awaited in
 * turn.
 */
package app.quabedex.ui2

import app.quabedex.board.BoardSessionMgr
import app.quabedex.contacts.GroupsViewModel
import app.quabedex.models.Group
import app.quabedex.ptt.PttSessionMgr

private suspend fun GroupsViewModel.loadGroupSession(group: Group) {
    loadGroup(group.id)
    PttSessionMgr.loadActive()
    BoardSessionMgr.loadActive()
}
