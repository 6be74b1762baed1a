/*
 * Frames records with a 4-byte big-endian length prefix and rebuilds them from chunks that can
 * split a frame anywhere. Buffer keeps the unconsumed tail between append calls and returns every
 * complete record it holds.
 */
package app.quabedex.security

import java.nio.ByteBuffer

object NearbyFraming {
    const val MEDIA_OVERHEAD = 1 + 16 + 16 + 16
    const val MAX_RECORD_BYTES = MEDIA_OVERHEAD + 65_536

    fun frame(record: ByteArray, maxRecordBytes: Int = MAX_RECORD_BYTES): ByteArray {
        require(record.isNotEmpty() && record.size <= maxRecordBytes) { "invalid_record" }
        // ByteBuffer writes big-endian by default, which is the byte order Buffer reads back.
        return ByteBuffer.allocate(4 + record.size).putInt(record.size).put(record).array()
    }

    class Buffer(private val maxBytes: Int = MAX_RECORD_BYTES) {
        init { require(maxBytes in 1..MAX_RECORD_BYTES) }
        private var remaining = ByteArray(0)
        fun append(chunk: ByteArray): List<ByteArray> {
            val data = remaining + chunk
            val records = mutableListOf<ByteArray>()
            var offset = 0
            while (data.size - offset >= 4) {
                val length = ByteBuffer.wrap(data, offset, 4).int
                // The length is checked as soon as its 4 bytes are present, before the body
                // arrives, so an invalid header throws at once.
                require(length in 1..maxBytes) { "invalid_record" }
                // A partial record stops the loop and waits in remaining for the next chunk.
                if (data.size - offset - 4 < length) break
                records += data.copyOfRange(offset + 4, offset + 4 + length)
                offset += 4 + length
            }
            remaining = data.copyOfRange(offset, data.size)
            // The tail is at most one header plus a partial body, for example 4 + (maxBytes - 1)
            // bytes when one byte is still missing.
            check(remaining.size <= maxBytes + 4) { "invalid_record" }
            return records
        }
        fun clear() { remaining = ByteArray(0) }
    }
}
