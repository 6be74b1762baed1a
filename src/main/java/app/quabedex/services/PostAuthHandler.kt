/*
 * Builds a coroutine block that sends one authenticated JSON POST and decodes the reply as a Unit
 * result. A missing session, or one from another environment, short-circuits to an auth_required
 * error. Otherwise the parameters gain client and session fields and go to the dev or production
 * host. Any failure other than cancellation becomes a transport error, and banners appear only
 * when not silent.
 */
package app.quabedex.services

import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import localization.Strings
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

// Authenticated POST for the group admin endpoint; refuses sessions that belong to another server environment.
internal fun groupSetAdminPostAuth(
	auth: AuthSession?,
	target: ServerEnv,
	endpoint: String,
	silent: Boolean,
	params: Map<String, Any?>,
	boundedLifetime: Boolean,
	beforeSend: (() -> Boolean)?,
	authOverride: Any?,
): suspend CoroutineScope.() -> ApiResult<Unit> = {
	if (auth == null || auth.env != target) {
		// Only a session from another environment is logged; a null session returns the same error
		// without a warning.
		if (auth != null) {
			Logger.warning("Refusing authenticated request across server environments: $endpoint", "API")
		}
		val error = ApiResult.Error("auth_required", Strings.text("not_logged_in"))
		if (!silent) {
			API.showErrorBanner(error)
		}
		error
	} else {
		try {
			// Copies params so the caller's map is untouched; the fixed keys below overwrite any
			// same-named entries the caller passed.
			val payload = params.toMutableMap()
			payload["_ver"] = "4.1.1"
			payload["_platform"] = "android"
			payload["roster_proto"] = 2L
			payload["safe_id"] = auth.safeId
			payload["token"] = auth.token
			val json = API.gson.toJson(payload)
			val requestBody = json.toRequestBody(API.jsonMediaType)
			val request = Request.Builder()
				.url((if (target == ServerEnv.DEV) "https://apidev.service.example" else "https://api.service.example") + endpoint)
				.method("POST", requestBody)
				.header("Accept", "application/json")
				.build()
			Logger.info("\uD83D\uDCE1 POST $endpoint", "API")
			val call = API.client.newCall(request)
			if (boundedLifetime) {
				// Caps the whole call at 30 seconds when boundedLifetime is set; otherwise only
				// the client's configured timeouts apply.
				call.timeout().timeout(30L, TimeUnit.SECONDS)
			}
			val responseBody = if (beforeSend == null) {
				call.awaitBody()
			} else {
				call.awaitPermittedBody(beforeSend)
			}
			// A non-null authOverride makes the decoder receive null instead of this session.
			decodeApiResponse(
				responseBody,
				Unit::class.java,
				API.gson,
				silent,
				if (authOverride == null) auth else null,
				::handleLoginRequired,
				::handleVersionInfo,
				setAdminErrorHandler,
			)
		} catch (e: Exception) {
			// Rethrown so coroutine cancellation propagates rather than becoming an error result
			// or banner.
			if (e is CancellationException) {
				throw e
			}
			Logger.error(
				LogPrivacyFormatter.apiNetworkError(endpoint, e, (e as? HttpStatusException)?.status),
				"API",
			)
			val error = apiTransportError(e)
			if (!silent) {
				API.showErrorBanner(error)
			}
			error
		}
	}
}
