/*
 * Hands the shared draft's session id and this view model's cleanup owner to the compensation step
 * the caller supplies.
 */
package app.quabedex.board

import app.quabedex.services.SessionCleanupOwner

private suspend fun BoardSessionVM.shareDraftCompensation(
    compensate: suspend (Long, SessionCleanupOwner) -> Unit,
    response: BoardShareDraftResponse
) {
    compensate(response.session_id, cleanupOwner)
}
