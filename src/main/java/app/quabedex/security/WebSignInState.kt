package app.quabedex.security

import app.quabedex.services.WebSignInSession

/** State of a web sign-in: its session, progress flags and any failure. */
data class WebSignInState(
    val session: WebSignInSession? = null,
    val loading: Boolean = false,
    val busy: Boolean = false,
    val failure: WebSignInFailure? = null,
    val ended: Boolean = false,
    val noticed: Boolean = false,
) {
    /** Whether there is a session, an end, or a failure that is not an unnoticed READ failure. */
    val visible: Boolean
        get() = session != null || ended || (failure != null && (failure.step != WebSignInStep.READ || noticed))
}
