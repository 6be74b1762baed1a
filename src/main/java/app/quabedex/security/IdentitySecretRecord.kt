/*
 * Holds an identity's two secret keys; toString hides both values.
 */
package app.quabedex.security

data class IdentitySecretRecord constructor(
    val signSecretKey: String,
    val encSecretKey: String,
) {

    override fun toString(): String = "IdentitySecretRecord(redacted)"
}
