/*
 * Brings one pushed location request into the owner's list. The request is read back from the
 * server, so only a request the server still holds is shown; a request that is gone or expired is
 * dropped from the list instead.
 */
package app.quabedex.findme

import app.quabedex.services.ApiResult

/**
 * Returns true when the push was handled (shown or dropped) and may be acknowledged, false when
 * the fetch failed or the caller's session changed meanwhile, so the push is delivered again.
 */
internal suspend fun deliverLocationRequest(
    requestId: Long,
    fetch: suspend (Long) -> ApiResult<LocationViewRequest?>,
    current: () -> Boolean,
    nowSeconds: () -> Long,
    drop: () -> Unit,
    add: (LocationViewRequest) -> Unit,
): Boolean {
    val result = fetch(requestId)
    if (!current() || result !is ApiResult.Success) return false
    val request = result.data
    if (request == null || request.expiresAt <= nowSeconds()) drop() else add(request)
    return true
}
