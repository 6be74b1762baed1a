/*
 * Returns a suspend decoder that turns a response body into a PageHuntingResponse result, tied to
 * the prepared request's login identity.
 */
package app.quabedex.services

internal fun huntingSubmitHandler(request: GroupRosterHTTP.PreparedRequest): suspend (String) -> ApiResult<PageHuntingResponse> = { body ->
    decodeApiResponse(
        body,
        PageHuntingResponse::class.java,
        API.gson,
        true,
        request.login.identity,
        ::handleLoginRequired,
        ::handleVersionInfo,
        huntingErrorHandler,
    )
}
