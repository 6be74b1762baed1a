/*
 * Rejects a contact request: on success it reloads pending requests, and on error it does nothing.
 */
package app.quabedex.contacts

import app.quabedex.services.API
import app.quabedex.services.ApiResult

internal suspend fun ContactsViewModel.rejectContact(contactId: String) {
	when (val result = API.contactReject(contactId)) {
		is ApiResult.Success -> refreshPendingRequests()
		is ApiResult.Error -> Unit
	}
}
