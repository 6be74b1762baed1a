/*
 * Lists the push-to-talk session states as a closed set, so a `when` over them must cover every
 * variant; only Error carries data, and it exposes its code.
 */
package app.quabedex.ptt

import app.api.errors.UiError

/**
 * Session state as a sealed class; variants without data are objects.
 */
sealed class PttSessionState {
  data object Requesting : PttSessionState()

  data object WaitingPermission : PttSessionState()

  data object Connecting : PttSessionState()

  data object Joined : PttSessionState()

  data object Speaking : PttSessionState()

  data object Ended : PttSessionState()

  /** Carries the [UiError]; [code] is the error's code. */
  data class Error(
    val error: UiError,
  ) : PttSessionState() {
    val code: String get() = error.code
  }

  data object Reestablishing : PttSessionState()
}
