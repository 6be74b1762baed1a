/*
 * Encodes nearby records as a sequence of fields, each a 4-byte big-endian length followed by its
 * bytes. Longs are stored as 8 big-endian bytes, the ByteBuffer default byte order. decode needs
 * exactly one field per entry in limits, each 1 to its limit bytes long, with no trailing bytes;
 * any mismatch throws IllegalStateException.
 */
package app.quabedex.security

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.security.MessageDigest

/** Length-prefixed field encoding and small byte helpers for nearby records. */
object NearbyWire {
  fun number(value: Long): ByteArray = ByteBuffer.allocate(8).putLong(value).array()

  /**
   * Needs 8 bytes starting at offset, otherwise ByteBuffer throws.
   */
  fun number(input: ByteArray, offset: Int = 0): Long =
    ByteBuffer.wrap(input, offset, 8).long

  /**
   * Allows only printable ASCII without space, so the character count checked here equals the
   * encoded byte count.
   */
  fun ascii(value: String, maxBytes: Int): Boolean =
    value.length in 1..maxBytes && value.all { it.code in 0x21..0x7e }

  fun fields(values: List<ByteArray>): ByteArray {
    val out = ByteArrayOutputStream()
    values.forEach {
      out.write(ByteBuffer.allocate(4).putInt(it.size).array())
      out.write(it)
    }
    return out.toByteArray()
  }

  fun decode(input: ByteArray, limits: List<Int>): List<ByteArray> {
    var offset = 0
    // Example: limits [3] and input 00 00 00 02 AA BB decode to one field, AA BB.
    val out = limits.map { limit ->
      if (input.size - offset < 4) error("invalid_record")
      val n = ByteBuffer.wrap(input, offset, 4).int
      offset += 4
      // A negative or zero length fails the range check before any copy is made.
      if (n !in 1..limit || input.size - offset < n) error("invalid_record")
      input.copyOfRange(offset, offset + n).also { offset += n }
    }
    if (offset != input.size) error("invalid_record")
    return out
  }

  fun version(body: ByteArray): Int {
    // The first four bytes must be the big-endian int 1; the fifth byte is returned as an unsigned
    // value 0..255.
    if (body.size < 5 || ByteBuffer.wrap(body).int != 1) error("invalid_record")
    return body[4].toInt() and 0xff
  }

  fun equal(a: ByteArray, b: ByteArray): Boolean = MessageDigest.isEqual(a, b)

  fun hash(value: ByteArray): ByteArray = MessageDigest.getInstance("SHA-256").digest(value)
}
