/*
 * Starts a board session for a contact and clears the pending flag afterwards, even when starting
 * throws.
 */
package app.quabedex.ui

import androidx.compose.runtime.MutableState
import app.quabedex.board.BoardSessionMgr
import app.quabedex.models.Contact

suspend fun startContactSession(contact: Contact, pending: MutableState<Boolean>) {
    try {
        BoardSessionMgr.start(contact.safeId)
    } finally {
        pending.value = false
    }
}
