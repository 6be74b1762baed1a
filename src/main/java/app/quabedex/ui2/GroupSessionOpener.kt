/*
 * Opens a PTT session for a group: run reads the active session's id, builds the initiator choice
 * from the group's cached members through SessionInitiatorBook.groupRowChoice, and hands both to
 * PttSessionMgr.openSession.
 */
package app.quabedex.ui2

import app.quabedex.models.Group
import app.quabedex.ptt.PttActiveSession
import app.quabedex.ptt.PttSessionMgr
import app.quabedex.security.SessionInitiatorBook
import app.quabedex.contacts.GroupsViewModel

class GroupSessionOpener(private val session: PttActiveSession, private val rowLookup: GroupsViewModel, private val group: Group) {
    suspend fun run() { val mgr = PttSessionMgr; val sessionId = session.sessionId; val choice = SessionInitiatorBook.groupRowChoice(rowLookup.getCachedMembers(group.id)); mgr.openSession(sessionId, choice = choice) }
    }
