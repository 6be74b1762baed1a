/*
 * Derives keys with HKDF over HMAC-SHA256. It first extracts a pseudorandom key from the salt and
 * input key material, then expands it with info into exactly the requested number of bytes.
 */
package app.quabedex.services

import java.io.ByteArrayOutputStream
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object LocalHistoryHkdf {
    private const val HASH_BYTES = 32
    private const val MAX_BLOCKS = 255
    private const val ALGORITHM = "HmacSHA256"

    fun derive(ikm: ByteArray, salt: ByteArray, info: ByteArray, length: Int): ByteArray {
        // The counter is one byte, so at most 255 blocks of 32 bytes, that is 8160 bytes, can be
        // produced.
        require(length in 1..(MAX_BLOCKS * HASH_BYTES)) { "hkdf_length_invalid" }
        val key = hmac(if (salt.isEmpty()) ByteArray(HASH_BYTES) else salt, ikm)
        val output = ByteArrayOutputStream()
        var block = ByteArray(0)
        var counter = 1
        while (output.size() < length) {
            // Each block hashes the previous block, info and counter. For example, length 40 runs
            // two rounds, producing 64 bytes that are cut to 40 on return.
            block = hmac(key, block + info + byteArrayOf(counter.toByte()))
            output.write(block)
            counter += 1
        }
        return output.toByteArray().copyOf(length)
    }

    private fun hmac(key: ByteArray, value: ByteArray): ByteArray =
        Mac.getInstance(ALGORITHM).apply {
            init(SecretKeySpec(key, ALGORITHM))
        }.doFinal(value)
}
