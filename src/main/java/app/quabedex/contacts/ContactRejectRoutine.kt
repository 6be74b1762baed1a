/*
 * Rejects a pending contact request by safeId; on success the pending list reloads, and on an API
 * error nothing changes.
 */
package app.quabedex.contacts

import app.quabedex.services.API
import app.quabedex.services.ApiResult

internal suspend fun ContactsViewModel.contactReject(safeId: String) {
    when (val result = API.contactReject(safeId)) {
        is ApiResult.Success -> loadPendingRequests()
        is ApiResult.Error   -> Unit
    }
}
