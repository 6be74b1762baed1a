/*
 * Gets the group's members from the view model, turns them into a row choice through
 * SessionInitiatorBook, and has BoardSessionMgr open the given session with that choice.
 */
package app.quabedex.pages2

import app.quabedex.board.BoardActiveSession
import app.quabedex.board.BoardSessionMgr
import app.quabedex.models.Group
import app.quabedex.security.SessionInitiatorBook
import app.feedback.GroupViewModel

/** Opens the active Board session with the row choice for the given group. */
suspend fun openBoardSessionFromCenter(session: BoardActiveSession, selection: GroupViewModel, group: Group) {
    val choice = SessionInitiatorBook.groupRowChoice(selection.getMembers(group.id))
    BoardSessionMgr.openSession(session.sessionId, choice = choice)
}
