/*
 * Receive and send keys from one exchange; close zeroes both.
 */
package app.quabedex.security

internal data class SodiumSessionKeys(val receive: ByteArray, val send: ByteArray)
