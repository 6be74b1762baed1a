/*
 * Gets the group's members from the view model, turns them into a row choice through
 * SessionInitiatorBook, and has PttSessionMgr open the given session with that choice.
 */
package app.quabedex.pages2

import app.quabedex.models.Group
import app.quabedex.ptt.PttActiveSession
import app.quabedex.ptt.PttSessionMgr
import app.quabedex.security.SessionInitiatorBook
import app.feedback.GroupViewModel

/** Opens the active PTT session with the row choice for the given group. */
suspend fun openPttSessionFromCenter(session: PttActiveSession, selection: GroupViewModel, group: Group) {
    val choice = SessionInitiatorBook.groupRowChoice(selection.getMembers(group.id))
    PttSessionMgr.openSession(session.sessionId, choice = choice)
}
