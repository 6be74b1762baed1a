/*
 * A nonce paired with its ciphertext, both held as strings.
 */
package app.quabedex.security

data class SodiumBox(val nonce: String, val ciphertext: String)
