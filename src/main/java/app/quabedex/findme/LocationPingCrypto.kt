/*
 * Encrypts a location payload under a fresh random 32-byte key and sends it as a JSON envelope
 * holding the protocol version, the base64 key, the nonce and the ciphertext; open reverses this.
 * Both directions rebuild the same associated data from the event id, owner and viewer. A mismatch
 * in any of them makes the authenticated open fail. Both zero the raw key bytes in a finally
 * block. aad calls kind first, so a malformed event id is rejected before any crypto runs.
 */
package app.quabedex.findme

import app.quabedex.security.SodiumBox
import app.quabedex.security.SodiumCrypto
import com.google.gson.Gson
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/** Sealed location payload with a per-ping content key. */
object LocationPingCrypto {
  const val DELIVERY_MARGIN_SECONDS = 5L

  const val CLOCK_SKEW_SECONDS = 5L

  /** Encrypted ping lifetime. */
  const val TTL_SECONDS = 30L

  /** Sealed envelope and AAD version; each ping uses its own random 32-byte content key. */
  private const val VERSION = 2

  data class Sealed(
    val proto: Int,
    val key: String,
    val nonce: String,
    val ciphertext: String,
  )

  private val gson = Gson()

  /** Accepts only a 32-character lowercase hex event id and returns its kind tag. */
  fun kind(eventId: String): String {
    /**
     * Uppercase hex is rejected, so "ABCDEF…" fails while the same id in lowercase passes. A
     * failed check throws IllegalArgumentException with the message "invalid_ping_event".
     */
    require(eventId.length == 32 && eventId.all {
      it in '0'..'9' || it in 'a'..'f'
    }) { "invalid_ping_event" }
    return "location_ping_v2:$eventId"
  }

  /** Length-prefixed AAD binding the ping id, owner and viewer. */
  fun aad(eventId: String, ownerId: String, viewerId: String): ByteArray {
    // kind is called only for its validation; its return value is ignored.
    kind(eventId)
    require(
      ownerId.isNotEmpty() && viewerId.isNotEmpty() &&
        ownerId.toByteArray().size <= 32 && viewerId.toByteArray().size <= 32,
    )
    // Each field is written as a 4-byte big-endian length followed by its UTF-8 bytes, so field
    // boundaries cannot shift between one id and the next. For example, a 32-character event id
    // with owner "a" and viewer "b" gives 16 prefix bytes plus 26+32+1+1 bytes, 76 in total.
    val out = ByteArrayOutputStream()
    listOf("yino-location-ping-aead-v2", eventId, ownerId, viewerId).forEach {
      val bytes = it.toByteArray()
      out.write(ByteBuffer.allocate(4).putInt(bytes.size).array())
      out.write(bytes)
    }
    return out.toByteArray()
  }

  fun seal(
    payload: ByteArray,
    eventId: String,
    ownerId: String,
    viewerId: String,
  ): ByteArray {
    // The key is new for each call and is overwritten with zeros even when sealing throws.
    val key = SodiumCrypto.random(32)
    try {
      val sealed = SodiumCrypto.xchachaSeal(payload, aad(eventId, ownerId, viewerId), key)
      return gson.toJson(Sealed(VERSION, SodiumCrypto.b64(key), sealed.nonce, sealed.ciphertext))
        .toByteArray()
    } finally {
      key.fill(0)
    }
  }

  @Throws(LocationOpenException::class)
  fun open(encoded: ByteArray, eventId: String, ownerId: String, viewerId: String): ByteArray {
    // The checks below throw IllegalArgumentException, while only a failed authenticated open
    // becomes LocationOpenException(AEAD). The 16-byte minimum is the size of the authentication
    // tag.
    val s = gson.fromJson(String(encoded), Sealed::class.java)
    require(s.proto == VERSION)
    // If base64 decoding fails here, there is no key array yet to zero.
    val key = SodiumCrypto.decode64(s.key)
    try {
      require(key.size == 32)
      require(SodiumCrypto.decode64(s.nonce).size == 24)
      require(SodiumCrypto.decode64(s.ciphertext).size >= 16)
      val aad = aad(eventId, ownerId, viewerId)
      return try {
        SodiumCrypto.xchachaOpen(
          SodiumBox(s.nonce, s.ciphertext),
          aad,
          key,
        )
      } catch (_: Exception) {
        throw LocationOpenException(LocationOpenFailure.AEAD)
      }
    } finally {
      key.fill(0)
    }
  }
}
