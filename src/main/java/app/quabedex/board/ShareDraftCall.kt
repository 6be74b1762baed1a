/*
 * Sends a draft share through BoardApi, passing a check that stays true only while the session is
 * open and its draft scope current.
 */
package app.quabedex.board

private suspend fun BoardSessionVM.shareDraftCall(
    pin: String?,
    strokes: List<BoardStroke>,
    expires_at: String?,
    page_ms: Int?
) = BoardApi.shareDraft(pin, strokes, expires_at, page_ms) { !isClosed && draftScopeIsCurrent }
