/*
 * Opens a direct PTT session with one contact: the initiator choice is derived from the signed-in
 * user's safeId and the contact's safeId, then passed with the session id to
 * PttSessionMgr.openSession.
 */
package app.quabedex.ui2

import app.quabedex.models.Contact
import app.quabedex.ptt.PttActiveSession
import app.quabedex.ptt.PttSessionMgr
import app.quabedex.security.SessionInitiatorBook
import app.quabedex.services.AuthMgr

class OpenDirectPttSession(private val session: PttActiveSession, private val contact: Contact) {
    suspend fun run() { val mgr = PttSessionMgr; val sessionId = session.sessionId; val choice = SessionInitiatorBook.directRowChoice(AuthMgr.safeId, contact.safeId); mgr.openSession(sessionId, choice = choice) }
    }
