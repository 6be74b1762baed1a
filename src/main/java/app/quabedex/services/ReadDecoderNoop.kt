/*
 * Suspending hook that ignores its cookie and always returns Unit.
 */
package app.quabedex.services

private suspend fun PageSecureAPI.readDecoderNoop(
    secureCookie: String
) = Unit
