/*
 * Opens the PTT session of activeSession through PttSessionMgr, with an initiator id that
 * SessionInitiatorBook.directRowChoice picks from the AuthMgr safe id and the contact's safe id.
 */
package app.quabedex.pages2

import app.quabedex.models.Contact
import app.quabedex.ptt.PttActiveSession
import app.quabedex.ptt.PttSessionMgr
import app.quabedex.security.SessionInitiatorBook
import app.quabedex.services.AuthMgr

class PttOpenSessionJob(
    val activeSession: PttActiveSession,
    val contact: Contact,
) : suspend (w4.y_2) -> Unit {
    override suspend fun invoke(scope: w4.y_2) {
        val sid = activeSession.sessionId
        PttSessionMgr.openSession(
            sessionId = sid,
            initiatorId = SessionInitiatorBook.directRowChoice(
                AuthMgr.getSafeId(),
                contact.getSafeId(),
            ),
        )
    }
}
