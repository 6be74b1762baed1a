package app.quabedex.pages2

import app.quabedex.board.BoardActiveSession
import app.quabedex.board.BoardSessionMgr
import app.quabedex.models.Contact
import app.quabedex.security.SessionInitiatorBook
import app.quabedex.services.AuthMgr

/**
 * Opens the board session of activeSession through BoardSessionMgr, with an initiator id that
 * SessionInitiatorBook.directRowChoice picks from the AuthMgr safe id and the contact's safe id.
 */
class BoardOpenSessionJob(
    val activeSession: BoardActiveSession,
    val contact: Contact,
) : suspend (w4.y_2) -> Unit {
    override suspend fun invoke(scope: w4.y_2) {
        val sid = activeSession.sessionId
        BoardSessionMgr.openSession(
            sessionId = sid,
            initiatorId = SessionInitiatorBook.directRowChoice(
                AuthMgr.getSafeId(),
                contact.getSafeId(),
            ),
        )
    }
}
