/*
 * A KeyLockr sign-in return accepted by MainActivity.handleKeyLockrCallback: the base64url
 * keylockr_result of yino://kl-sso-return, or null for the bare return URL.
 */
package sso

data class KeyLockrReturn(val result: String?)
