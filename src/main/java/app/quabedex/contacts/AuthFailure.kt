/*
 * Carries a UiError plus follow-up hints, which default to AuthAction.NONE and false.
 */
package app.quabedex.contacts

import app.error.UiError

data class AuthFailure(val error: UiError, val retry: AuthAction = AuthAction.NONE, val signInAgain: Boolean = false, val keyLockr: Boolean = false)
