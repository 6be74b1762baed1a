/*
 * Starts a push-to-talk session for the contact's safeId, then clears sessionActive whether start
 * returns or throws. Exceptions still propagate.
 */
package app.quabedex.ui2

import androidx.compose.runtime.MutableState
import app.quabedex.models.Contact
import app.quabedex.ptt.PttSessionMgr

class StartPttSessionJob(private val contact: Contact, private val sessionActive: MutableState<Boolean>) {
    suspend fun run() {
        try {
            PttSessionMgr.start(contact.safeId)
        } finally {
            sessionActive.value = false
        }
    }
}
