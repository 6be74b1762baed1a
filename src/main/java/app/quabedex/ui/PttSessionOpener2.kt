/*
 * Opens the active push-to-talk session for a group: it looks up the group's partner through the
 * view model, asks SessionInitiatorBook for a row choice based on that partner, then passes that
 * choice with the session id to PttSessionMgr.openSession.
 */
package app.quabedex.ui

import app.quabedex.models.Group
import app.quabedex.ptt.PttActiveSession
import app.quabedex.ptt.PttSessionMgr
import app.quabedex.security.SessionInitiatorBook
import kotlinx.coroutines.CoroutineScope
import app.quabedex.contacts.GroupsViewModel

class PttSessionOpener2(
    private val session: PttActiveSession,
    private val groupsViewModel: GroupsViewModel,
    private val group: Group,
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val choice =
            SessionInitiatorBook.groupRowChoice(
                partner = groupsViewModel.partnerFor(group.id),
            )
        PttSessionMgr.openSession(
            sessionId = session.sessionId,
            rowChoice = choice,
        )
    }
}
