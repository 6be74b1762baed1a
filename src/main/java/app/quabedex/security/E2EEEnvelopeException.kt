/*
 * Carries a failure code as the exception message, plus optional peer lists, a transport error and
 * an authentication flag describing the cause.
 */
package app.quabedex.security

import app.quabedex.services.ApiResult

class E2EEEnvelopeException(
    val code: String,
    cause: Throwable? = null,
    val authenticationFailed: Boolean = false,
    val missingPeers: List<String> = emptyList(),
    val anomalyPeers: List<String> = emptyList(),
    val transport: ApiResult.Error? = null,
    val storagePeers: List<String> = emptyList(),
) : Exception(code, cause)
