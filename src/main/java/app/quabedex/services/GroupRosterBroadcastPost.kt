/*
 * Decodes a roster broadcast reply as PageBroadcastResponse without banners, using the request's
 * login identity.
 */
package app.quabedex.services

private suspend fun decodeGroupRosterBroadcast(
    request: GroupRosterHTTP.PreparedRequest,
    body: String,
): ApiResult<PageBroadcastResponse> {
    return API.parseResponse(
        body,
        PageBroadcastResponse::class.java,
        true,
        request.login.identity,
    )
}
