/*
 * A SecurityResult failure carrying only a message key, not display text.
 */
package app.quabedex.ui

data class SecurityFailed(val messageKey: String) : SecurityResult()
