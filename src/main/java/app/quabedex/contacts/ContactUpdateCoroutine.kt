/*
 * Sends a note for safeId: kind 0 updates the contact, and any other kind adds a comment.
 */
package app.quabedex.contacts

import app.quabedex.services.API

internal suspend fun contactUpdate(
    kind: Int,
    safeId: String,
    note: String,
): Any? = when (kind) {
	0 -> API.contactUpdate(safeId, note, null)
	else -> API.addTixComment(safeId, note)
}
