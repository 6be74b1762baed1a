/*
 * Implements IdentityCrypto on top of SodiumCrypto: it creates signing and box key pairs stored as
 * base64 secrets, derives the matching public keys and key bundle from those secrets, makes random
 * nonces and signs messages. Each method holds raw secret bytes only briefly and zeroes them in a
 * finally block before returning.
 */
package app.quabedex.security

internal object SodiumIdentityCrypto : IdentityCrypto {
    override fun ensureAvailable() = SodiumCrypto.ensureAvailable()

    override fun generate(): IdentitySecretRecord {
        val signPair = SodiumCrypto.signKeyPair()
        // Nested try blocks wipe the signing secret even when creating the box pair or encoding
        // throws.
        return try {
            val boxPair = SodiumCrypto.boxKeyPair()
            try {
                IdentitySecretRecord(
                    signSecretKey = SodiumCrypto.b64(signPair.secretKey),
                    encSecretKey = SodiumCrypto.b64(boxPair.secretKey),
                )
            } finally {
                boxPair.secretKey.fill(0)
            }
        } finally {
            signPair.secretKey.fill(0)
        }
    }

    override fun derivePublic(safeId: String, secret: IdentitySecretRecord): IdentityPublicKey {
        val signSecret = SodiumCrypto.decode64(secret.signSecretKey)
        val encSecret = SodiumCrypto.decode64(secret.encSecretKey)
        return try {
            val signPublic = SodiumCrypto.b64(SodiumCrypto.signPublic(signSecret))
            val encPublic = SodiumCrypto.b64(SodiumCrypto.boxPublic(encSecret))
            IdentityPublicKey(
                safeId = safeId,
                signPK = signPublic,
                encPK = encPublic,
                bundle = "yino-key-v1:$signPublic:$encPublic",
                0L,
                0L,
            )
        } finally {
            signSecret.fill(0)
            encSecret.fill(0)
        }
    }

    /**
     * 24 random bytes, returned base64-encoded.
     */
    override fun nonce(): String = SodiumCrypto.b64(SodiumCrypto.random(24))

    override fun sign(message: ByteArray, secret: IdentitySecretRecord): String {
        val signSecret = SodiumCrypto.decode64(secret.signSecretKey)
        return try {
            SodiumCrypto.b64(SodiumCrypto.sign(message, signSecret))
        } finally {
            signSecret.fill(0)
        }
    }
}
