/*
 * Opens the active board session with the contact. It passes a row choice built from the signed-in
 * user's safe id and the contact's safe id, in that order.
 */
package app.quabedex.ui2

import app.quabedex.board.BoardActiveSession
import app.quabedex.board.BoardSessionMgr
import app.quabedex.models.Contact
import app.quabedex.security.SessionInitiatorBook
import app.quabedex.services.AuthMgr

class OpenSessionTask(
    private val session: BoardActiveSession,
    private val contact: Contact,
) {
    suspend fun run() {
        val sessionId = session.sessionId
        BoardSessionMgr.openSession(
            sessionId,
            expectedInitiators = SessionInitiatorBook.directRowChoice(
                AuthMgr.safeId,
                contact.safeId,
            ),
        )
    }
}
