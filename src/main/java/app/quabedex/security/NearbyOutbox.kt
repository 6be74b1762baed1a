/*
 * Queues control and media records and turns the head record into one framed byte array on peek.
 * That array is released only as the caller reports accepted bytes. mediaBytes counts only media
 * still waiting in the queue, not the record being sent. Callers must peek, write some or all of
 * the chunk, then call accepted with the count written. Each completion fires once: true when its
 * record is fully accepted, false when it is dropped, fails while being framed, or is cleared.
 */
package app.quabedex.security

/**
 * Bounded queue of framed control and media records.
 *
 * Media records are passed through [NearbyHandshake.mediaRecord] only when
 * they are dequeued. [peek] may return only part of the current framed record
 * when the caller's limit is smaller than what remains of it.
 */
class NearbyOutbox {
  companion object {
    const val MAX_PENDING_CONTROLS = 8
    const val MAX_PENDING_MEDIA_RECORDS = 64
    /** Two full 64 KiB media records. */
    const val MAX_PENDING_MEDIA_BYTES = 2 * 64 * 1024
  }

  data class Pending(
    val data: ByteArray,
    val media: Boolean,
    /** Called with whether the record was fully accepted. */
    val completion: ((Boolean) -> Unit)? = null,
  )

  private val queue = ArrayDeque<Pending>()
  private var current: ByteArray? = null
  private var offset = 0
  private var completion: ((Boolean) -> Unit)? = null
  private var mediaBytes = 0

  /** Bounded queue of control records. */
  @Synchronized
  fun enqueueControl(record: ByteArray) {
    // The limit counts only queued control records, so a control record already dequeued into
    // current does not use a slot.
    require(record.isNotEmpty() && record.size <= 65585 &&
      queue.count { !it.media } < MAX_PENDING_CONTROLS) { "invalid_record" }
    queue.addLast(Pending(record.copyOf(), false))
  }

  @Synchronized
  fun enqueueMedia(record: ByteArray, onComplete: ((Boolean) -> Unit)? = null) {
    require(record.isNotEmpty() && record.size <= 64 * 1024) { "invalid_record" }
    // Drop the oldest queued media records until the new one fits the byte
    // and record budgets.
    while (mediaBytes + record.size > MAX_PENDING_MEDIA_BYTES ||
           pendingMediaRecords() >= MAX_PENDING_MEDIA_RECORDS) {
      val stale = queue.firstOrNull { it.media }
        ?: throw IllegalStateException("invalid_record")
      queue.remove(stale)
      mediaBytes -= stale.data.size
      // The dropped record was never sent.
      stale.completion?.invoke(false)
    }
    queue.addLast(Pending(record.copyOf(), true, onComplete))
    mediaBytes += record.size
  }

  /** Returns the next unsent chunk without consuming it. */
  @Synchronized
  fun peek(maxBytes: Int, handshake: NearbyHandshake): ByteArray? {
    require(maxBytes > 0) { "invalid_record" }
    // A new record is dequeued only after the previous framed record has been fully accepted, so
    // records never interleave on the wire.
    if (current == null) {
      val pending = queue.removeFirstOrNull() ?: return null
      // The completion is taken before transforming, so a failure in mediaRecord or frame reports
      // false for that record, which is already off the queue, before the exception is rethrown.
      completion = pending.completion
      current = try {
        val plain = if (pending.media) {
          // The budget is released at dequeue, before the transformation, so it is freed even if
          // framing throws.
          mediaBytes -= pending.data.size
          handshake.mediaRecord(pending.data)
        } else pending.data
        NearbyFraming.frame(plain)
      } catch (e: Exception) {
        finish(false)
        throw e
      }
      offset = 0
    }
    val data = requireNotNull(current)
    // Example: a 1000-byte framed record at offset 600 with maxBytes 512 yields 400 bytes. Calling
    // peek again without accepted returns the same chunk.
    val size = minOf(maxBytes, data.size - offset)
    return data.copyOfRange(offset, offset + size)
  }

  @Synchronized
  fun accepted(count: Int) {
    // Calling accepted without an active record from peek throws IllegalArgumentException, as does
    // a count beyond what remains.
    val data = requireNotNull(current)
    require(count > 0 && count <= data.size - offset) { "invalid_record" }
    offset += count
    if (offset == data.size) {
      current = null
      offset = 0
      finish(true)
    }
  }

  /**
   * The field is cleared before the callback runs, so a re-entrant call cannot fire the same
   * completion twice.
   */
  private fun finish(delivered: Boolean) {
    val done = completion
    completion = null
    done?.invoke(delivered)
  }

  @Synchronized
  fun clear() {
    val pending = queue.toList()
    queue.clear()
    current = null
    offset = 0
    mediaBytes = 0
    // The in-progress record is failed first, then the queued ones in queue order.
    finish(false)
    pending.forEach { it.completion?.invoke(false) }
  }

  @Synchronized
  fun pendingMediaRecords(): Int = queue.count { it.media }
}
