/*
 * Opens a board session for a group: run takes the session id from the BoardActiveSession, derives
 * expected initiators from the group's cached members through SessionInitiatorBook.groupRowChoice,
 * and passes both to BoardSessionMgr.openSession.
 */
package app.quabedex.ui2

import app.quabedex.board.BoardActiveSession
import app.quabedex.board.BoardSessionMgr
import app.quabedex.models.Group
import app.quabedex.security.SessionInitiatorBook
import app.quabedex.contacts.GroupsViewModel

class GroupBoardSessionOpener(private val boardSession: BoardActiveSession, private val rowLookup: GroupsViewModel, private val group: Group) {
    suspend fun run() { val mgr = BoardSessionMgr; val sessionId = boardSession.sessionId; val choice = SessionInitiatorBook.groupRowChoice(rowLookup.getCachedMembers(group.id)); mgr.openSession(sessionId, expectedInitiators = choice) }
    }
