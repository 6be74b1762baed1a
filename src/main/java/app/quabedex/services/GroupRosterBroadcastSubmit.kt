/*
 * Decodes an already received group roster broadcast response silently, using the prepared
 * request's login identity for the check.
 */
package app.quabedex.services

suspend fun groupRosterBroadcastSubmit(
    request: GroupRosterHTTP.PreparedRequest,
    responseBody: String,
): ApiResult<PageBroadcastResponse> =
    responseBody.decodeApiResponse(
        PageBroadcastResponse::class.java,
        API.gson,
        silent = true,
        authSession = request.login.identity,
        {},
        {},
    ) { API.showErrorBanner(it) }
