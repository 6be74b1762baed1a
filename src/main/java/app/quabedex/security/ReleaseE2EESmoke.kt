/*
 * Runs a one-shot end-to-end check with freshly generated signing and box key pairs. A fixed
 * plaintext is encrypted and a separate fixed text is signed, both packed into an E2EEEnvelopeV1.
 * The envelope is serialized with Gson, parsed back, then its signature is verified and its box
 * opened. Any mismatch throws IllegalStateException from check.
 */
package app.quabedex.security

import com.google.gson.Gson

/** 发布构建的运行时密码学烟测：检查 Gson 字段名、签名与加密信封的往返。 */
object ReleaseE2EESmoke {
    private val gson = Gson()

    fun verify() {
        val crypto = SodiumCrypto
        val signer = crypto.signKeyPair()
        val alice = crypto.boxKeyPair()
        val bob = crypto.boxKeyPair()
        val plaintext = "yino-release-e2ee-smoke-v1".toByteArray(Charsets.UTF_8)
        val signedText = "yino-release-e2ee-signature-v1".toByteArray(Charsets.UTF_8)
        try {
            val boxed = crypto.box(plaintext, bob.publicKey, alice.secretKey)
            val envelope = E2EEEnvelopeV1(
                proto = 1L,
                messageId = "release-smoke-message",
                fromId = "release-smoke-sender",
                toId = "release-smoke-recipient",
                kind = "release_smoke",
                createdAt = 1L,
                senderKeyVersion = 1L,
                recipientKeyVersion = 1L,
                nonce = boxed.nonce,
                ciphertext = boxed.ciphertext,
                signature = crypto.b64(crypto.sign(signedText, signer.secretKey)),
            )
            val wire = gson.toJson(envelope)
            // The key check is a plain text search for each quoted snake_case name, so any change
            // to the envelope's serialized field names fails here.
            listOf(
                "proto", "message_id", "from_id", "to_id", "kind", "created_at",
                "sender_key_version", "recipient_key_version", "nonce", "ciphertext", "signature",
            ).forEach { field ->
                check(wire.contains("\"$field\"")) { "E2EE Gson wire fields changed" }
            }
            val decoded = gson.fromJson(wire, E2EEEnvelopeV1::class.java)
            // Only proto and kind are compared directly; signature and ciphertext are checked by
            // the verify and open steps below.
            check(decoded.proto == 1L && decoded.kind == "release_smoke") {
                "E2EE Gson round-trip failed"
            }
            check(
                crypto.verify(crypto.decode64(decoded.signature), signedText, signer.publicKey)
            ) { "E2EE signature round-trip failed" }
            // Opens with the key roles swapped relative to box: alice's public key and bob's
            // secret key.
            val opened = crypto.openBox(
                SodiumBox(decoded.nonce, decoded.ciphertext),
                alice.publicKey,
                bob.secretKey,
            )
            // contentEquals compares bytes by value, whereas == on ByteArray would compare
            // references.
            check(opened.contentEquals(plaintext)) { "E2EE box round-trip failed" }
        } finally {
            // Runs after success or any thrown check, so secret key bytes are always zeroed;
            // public keys are left as they are.
            signer.secretKey.fill(0)
            alice.secretKey.fill(0)
            bob.secretKey.fill(0)
        }
    }
}
