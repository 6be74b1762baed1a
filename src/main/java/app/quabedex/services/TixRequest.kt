/*
 * Builds the HTTP pieces for ticket calls. It redacts ticket UUIDs in endpoints, builds GET
 * requests that send the owner as headers and makes clients that do not follow redirects.
 */
package app.quabedex.services

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The lookbehind keeps "/ticket/" and matches only the next path segment, so
 * "/v1/ticket/abc/replies" becomes "/v1/ticket/:uuid/replies".
 */
private val TIX_UUID_SEGMENT = "(?<=/ticket/)[^/?#]+".toRegex()

internal fun redactTixEndpoint(endpoint: String): String =
    endpoint.replace(TIX_UUID_SEGMENT, ":uuid")

internal fun tixGetRequest(
    baseURL: String,
    endpoint: String,
    params: Map<String, String>,
): Request {
    // The keys must be exactly app and device_id, both non-blank; anything else throws
    // IllegalArgumentException.
    require(
        params.keys == setOf("app", "device_id") &&
            !params["app"].isNullOrBlank() &&
            !params["device_id"].isNullOrBlank(),
    ) { "Invalid ticket owner" }
    return Request.Builder().apply {
        method("GET", null)
        // toHttpUrl throws IllegalArgumentException if the joined string is not a valid http or
        // https URL.
        url("$baseURL$endpoint".toHttpUrl())
        addHeader("Accept", "application/json")
        addHeader("X-SafeX-App", params.getValue("app"))
        addHeader("X-SafeX-Device-ID", params.getValue("device_id"))
    }.build()
}

/**
 * Copy of [base] that follows no redirects. Timeouts stay as configured.
 */
internal fun tixHttpClient(base: OkHttpClient): OkHttpClient =
    base.newBuilder().apply {
        followRedirects(false)
        followSslRedirects(false)
        interceptors().removeAll { false }
    }.build()
