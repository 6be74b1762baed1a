/*
 * Decodes a raw response body into a JsonObject, silently, using the login's identity as session;
 * retries with upgraded auth except on login endpoints, bannering retry failures.
 */
package app.quabedex.services

import com.google.gson.JsonObject

private suspend fun groupRosterPostBody(body: String, login: GroupRosterLogin): ApiResult<JsonObject> =
    decodeApiResponse(
        body,
        target = JsonObject::class.java,
        gson = API.gson,
        silent = true,
        session = login.identity,
        shouldRetryUpgradedAuth = { path -> !isLoginEndpoint(path) },
        retryWithUpgradedAuth = ::groupRosterRetryAuth,
        onRetryFailure = { error ->
            API.showErrorBanner(error)
        },
    )
