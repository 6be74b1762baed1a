/*
 * Pairs the sign-in step that failed with its error code.
 */
package app.quabedex.security

data class WebSignInFailure(
    val step: WebSignInStep,
    val code: String
)
