/*
 * Failure state carrying a message key; as a data class, two instances with the same key compare
 * equal.
 */
package app.quabedex.ui2

data class SecurityFailed(val messageKey: String) : FailureState()
