/*
 * Decodes a raw group roster hunting response body into a PageHuntingResponse, using the prepared
 * request's login identity and reporting errors through a banner.
 */
package app.quabedex.services

internal class GroupRosterHuntingSubmit(
    private val request: GroupRosterHTTP.PreparedRequest,
) {
    suspend operator fun invoke(body: String) =
        body.decodeApiResponse(
            PageHuntingResponse::class.java,
            API.gson,
            true,
            request.login.identity,
            ParseResponse2,
            ParseResponse3,
            GroupRosterHuntingErrorHandler()::invoke,
        )
}
