/*
 * Returns a suspend decoder that parses a response body as a raw JsonObject and reports errors
 * through the shared error banner.
 */
package app.quabedex.services

import com.google.gson.JsonObject

internal fun postHandler(login: GroupRosterLogin): suspend (String) -> ApiResult<JsonObject> = { body ->
    decodeApiResponse(
        body,
        JsonObject::class.java,
        API.gson,
        true,
        login.identity,
        ::handleLoginRequired,
        ::handleVersionInfo,
        { API.showErrorBanner(it) },
    )
}
