/*
 * Writes a peer's archived key entries as a JSON array, reads them back under strict checks, and
 * trims shared pin payloads to a byte budget. Reading gives one of four results. A read failure
 * gives Unreadable, a missing value gives Absent, and any bad entry, duplicate version or
 * oversized array makes the whole archive Corrupt. fitSharePins drops archive entries across all
 * pins, oldest first. It binary-searches for the fewest drops that fit, rebuilding through the
 * caller's encoder each time. Each trial buffer is zero-filled once it has been measured.
 */
package app.quabedex.security

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.math.BigDecimal
import java.math.BigInteger

/**
 * Arrays with more entries than this are rejected as Corrupt on read.
 */
internal const val ARCHIVE_MAX_PER_PEER = 16

internal const val ARCHIVE_BUDGET_BYTES = 256 * 1024

internal const val BLOB_RESERVED_BYTES = 128 * 1024

/**
 * Largest integer a double holds exactly, so key versions stay exact in JSON readers that parse
 * numbers as doubles.
 */
private const val ARCHIVE_MAX_KEY_VERSION = (1L shl 53) - 1

private const val ENTRY_BUNDLE = "bundle"

private const val ENTRY_KEY_VERSION = "keyVersion"

private const val ENTRY_CONFIRMED_AT = "confirmedAt"

private const val ENTRY_SUPERSEDED_AT = "supersededAt"

private const val ENTRY_FINGERPRINT_BITS = "fingerprintBits"

internal fun encodeContactKeyArchive(entries: List<ContactKeyArchiveEntry>): String = JsonArray().apply {
    // Sorting by version makes the output independent of input order. fingerprintBits is written
    // because the reader requires it to be exactly 128.
    entries.sortedBy { it.keyVersion }.forEach { entry ->
        add(JsonObject().apply {
            addProperty(ENTRY_BUNDLE, entry.bundle)
            addProperty(ENTRY_KEY_VERSION, entry.keyVersion)
            addProperty(ENTRY_CONFIRMED_AT, entry.confirmedAt)
            addProperty(ENTRY_SUPERSEDED_AT, entry.supersededAt)
            addProperty(ENTRY_FINGERPRINT_BITS, entry.fingerprintBits)
        })
    }
}.toString()

internal fun fitSharePins(
    pins: List<ShareablePin>,
    maxBytes: Int,
    log: (String) -> Unit,
    encode: (List<Map<String, Any>>) -> ByteArray
): ByteArray {
    // Each entry is paired with its pin and ordered by confirmedAt, then safeId, then keyVersion,
    // so the drop order is deterministic across pins.
    val archive = pins.flatMap { pin -> pin.archive.map { entry -> pin to entry } }
        .sortedWith(compareBy({ it.second.confirmedAt }, { it.first.safeId }, { it.second.keyVersion }))
    // Encodes all pins, leaving out the [dropped] oldest archive entries.
    fun build(dropped: Int): ByteArray {
        // Groups the first dropped entries in that global order by pin, giving each pin the set of
        // entries it loses.
        val droppedByPin = archive.take(dropped).groupBy({ it.first }, { it.second }).mapValues { it.value.toSet() }
        return encode(pins.map { pin ->
            val kept = pin.archive.filterNot { it in droppedByPin[pin].orEmpty() }.sortedBy { it.keyVersion }
            // A pin whose whole archive was dropped gets no "archive" key at all.
            if (kept.isEmpty()) pin.pin else pin.pin + ("archive" to kept.map { it.shareMap() })
        })
    }
    val full = build(0)
    // If nothing can be dropped, the full encoding is returned even when it is over budget.
    if (full.size <= maxBytes || archive.isEmpty()) return full
    full.fill(0)
    // Binary search for the smallest number of dropped entries that fits the budget.
    var low = 1
    // Dropping every entry is the upper bound. If even that does not fit, the result is still
    // returned over budget.
    var high = archive.size
    while (low < high) {
        // Example with 10 entries that fit once 3 are dropped: middle 5 fits, so high is 5; middle
        // 3 fits, so high is 3; middle 2 fails, so low is 3. This relies on size shrinking as more
        // entries are dropped.
        val middle = (low + high) / 2
        val attempt = build(middle)
        val fits = attempt.size <= maxBytes
        attempt.fill(0)
        if (fits) high = middle else low = middle + 1
    }
    log("Key share archive truncated: dropped=$low")
    // The result is rebuilt because each trial buffer was zeroed after measuring.
    return build(low)
}

internal fun readContactKeyArchive(peerId: String, read: () -> String?): ContactKeyArchiveRead {
    // An exception from read gives Unreadable, and a null result gives Absent.
    val raw = try { read() } catch (e: Exception) { return ContactKeyArchiveRead.Unreadable } ?: return ContactKeyArchiveRead.Absent
    return try {
        val array = JsonParser.parseString(raw)
        if (!array.isJsonArray || array.asJsonArray.size() > ARCHIVE_MAX_PER_PEER) return ContactKeyArchiveRead.Corrupt
        // One invalid element makes the whole archive Corrupt through a non-local return.
        val entries = array.asJsonArray.map { element -> archiveEntry(peerId, element) ?: return ContactKeyArchiveRead.Corrupt }
        // Two entries with the same keyVersion make the archive Corrupt.
        if (entries.map { it.keyVersion }.toSet().size != entries.size) return ContactKeyArchiveRead.Corrupt
        ContactKeyArchiveRead.Present(entries.sortedBy { it.keyVersion })
    } catch (e: Exception) { ContactKeyArchiveRead.Corrupt }
}

/**
 * Returns null to reject the element.
 */
private fun archiveEntry(peerId: String, element: JsonElement): ContactKeyArchiveEntry? {
    if (!element.isJsonObject) return null
    val obj = element.asJsonObject
    val bundle = obj.get(ENTRY_BUNDLE).takeIf { it != null && it.isJsonPrimitive && it.asJsonPrimitive.isString } ?: return null
    // Key versions must lie in 1 to 2^53 - 1.
    val keyVersion = archiveLong(obj.get(ENTRY_KEY_VERSION))?.takeIf { it in 1..ARCHIVE_MAX_KEY_VERSION } ?: return null
    val confirmedAt = archiveLong(obj.get(ENTRY_CONFIRMED_AT))?.takeIf { it >= 0 } ?: return null
    val supersededAt = archiveLong(obj.get(ENTRY_SUPERSEDED_AT))?.takeIf { it >= 0 } ?: return null
    // Any fingerprintBits other than exactly 128, including a missing value, rejects the entry.
    if (archiveLong(obj.get(ENTRY_FINGERPRINT_BITS)) != 128L) return null
    val entry = ContactKeyArchiveEntry(bundle.asString, keyVersion, confirmedAt, supersededAt)
    // The entry is kept only if publicKey for this peer is non-null.
    return entry.takeIf { entry.publicKey(peerId) != null }
}

// Reads a whole-number JSON value as a Long, or null if it is missing, fractional or out of range.
private fun archiveLong(value: JsonElement?): Long? {
    if (value == null || !value.isJsonPrimitive || !value.asJsonPrimitive.isNumber) return null
    val decimal = value.asBigDecimal
    // Zero is given scale 0 directly, so a value such as 0.00 counts as whole.
    val normalized = if (decimal.signum() == 0) BigDecimal(BigInteger.ZERO, 0) else decimal.stripTrailingZeros()
    // For example, 1.5 has scale 1 and is rejected, 1.0 strips to 1, and 1E+3 has a negative scale
    // and is accepted.
    if (normalized.scale() > 0) return null
    // Values beyond the Long range make longValueExact throw, which gives null.
    return runCatching { decimal.longValueExact() }.getOrNull()
}
