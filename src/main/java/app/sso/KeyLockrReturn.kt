package sso

/**
 * An accepted KeyLockr sign-in callback (yino://kl-sso-return): the keylockr_result token it
 * carried, or null for the bare callback.
 */
data class KeyLockrReturn(val result: String?)
