/*
 * Encodes observed contact keys as pins and fetches a contact's key, checking that the reply is
 * consistent.
 */
package app.quabedex.security

import app.quabedex.services.API
import app.quabedex.services.ApiResult

/**
 * firstObservedAt is always null here, and previousKeys defaults to empty.
 */
fun observedPinJson(
    key: IdentityPublicKey,
    observedAt: Long,
    source: String,
    changes: List<ContactKeyChange> = emptyList(),
): String = encodeContactPin(
    ContactKeyPin(
        bundle = key.bundle,
        keyVersion = key.keyVersion,
        confirmedAt = observedAt,
        source = source,
        changes = changes,
    ),
)

/**
 * API errors are passed through unchanged. A successful reply still has to pass the checks below.
 */
suspend fun refreshContactKey(contactID: String): ApiResult<IdentityPublicKey?> = when (val response = API.identityKeyGet(contactID)) {
    is ApiResult.Error -> response
    is ApiResult.Success -> {
        val body = response.data
        when {
            // A clean "not found" with no key counts as success with null.
            !body.found && body.key == null -> ApiResult.Success(null)
            // Every other combination, such as found with a null or invalid key, or not found but
            // with a key present, becomes a parse_error.
            body.found && body.key?.isValidFor(contactID) == true ->
                ApiResult.Success(body.key)
            else -> ApiResult.Error(
                code = "parse_error",
                message = "parse_error",
            )
        }
    }
}
