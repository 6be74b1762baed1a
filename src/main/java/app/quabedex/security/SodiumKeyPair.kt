/*
 * Holds a raw public key and secret key as byte arrays.
 */
package app.quabedex.security

data class SodiumKeyPair(
    val publicKey: ByteArray,
    val secretKey: ByteArray,
)
