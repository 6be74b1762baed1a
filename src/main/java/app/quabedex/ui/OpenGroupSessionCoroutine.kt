/*
 * Opens a board session by id, passing a row choice that SessionInitiatorBook derives from the
 * group's member list in GroupsState.
 */
package app.quabedex.ui

import app.quabedex.board.BoardActiveSession
import app.quabedex.board.BoardSessionMgr
import app.quabedex.models.Group
import app.quabedex.security.SessionInitiatorBook
import state.GroupsState

suspend fun openGroupSession(session: BoardActiveSession, groups: GroupsState, group: Group) {
    BoardSessionMgr.openSession(
        session.sessionId,
        rowChoice = SessionInitiatorBook.groupRowChoice(groups.membersFor(group.id))
    )
}
