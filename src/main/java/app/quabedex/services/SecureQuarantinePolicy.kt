/*
 * Enforces size limits on quarantine records kept in one string map alongside other entries. A
 * JSON index stored under INDEX_KEY maps each record key to a timestamp. limit rebuilds that
 * index, evicts the oldest records that were not just added (first per owner, then against a total
 * budget) and writes the index back into the same map. All sizes are Gson JSON byte lengths.
 */
package app.quabedex.services

import com.google.gson.Gson
import com.google.gson.JsonParser

internal object SecureQuarantinePolicy {
    const val PREFIX = "quarantine."
    const val INDEX_KEY = "${PREFIX}index.v1"
    const val RESERVED_BUSINESS_BYTES = 512 * 1024
    const val MAX_TOTAL_BYTES = 256 * 1024
    const val MAX_OWNER_ENTRIES = 32
    const val MAX_OWNER_BYTES = 64 * 1024

    private const val ENVELOPE_RESERVE = 1024
    private val gson = Gson()

    fun key(owner: String, kind: String, digest: String): String {
        // A dot-free owner lets _owner split the key into exactly three parts, unless the digest
        // itself contains dots.
        require(owner.isNotBlank() && owner.none { it == '.' })
        require(kind == "accept" || kind == "watch")
        return "$PREFIX$owner.$kind.$digest"
    }

    fun limit(
        entries: MutableMap<String, String>,
        newKeys: Set<String>,
        backendLimit: Int,
        now: Long
    ): Int {
        // For example, a backendLimit of 1048576 gives 1048576 - 524288 - 1024 = 523264.
        val businessLimit = backendLimit - RESERVED_BUSINESS_BYTES - ENVELOPE_RESERVE
        val records = entries.filterKeys(::_record).toMutableMap()
        val retainedMeta = mutableMapOf<String, Long>()

        try {
            val existing = entries[INDEX_KEY]?.let { JsonParser.parseString(it).asJsonObject }
            existing?.entrySet()?.forEach { (key, value) ->
                val recordedAt = value.toString().toLongOrNull()
                // Only timestamps for records still present, stored as plain non-negative JSON
                // numbers, are kept; a quoted string fails toLongOrNull.
                if (records.containsKey(key) && recordedAt != null && recordedAt >= 0) retainedMeta[key] = recordedAt
            }
        } catch (e: Exception) {
            Logger.warning("Secure quarantine metadata invalid; rebuilding bounded index", "SecureStore")
        }

        // Unindexed records count as newest if just added, otherwise as oldest (0).
        records.keys.filter { it !in retainedMeta }.forEach { retainedMeta[it] = if (it in newKeys) now else 0L }
        var retired = 0
        val recordBudget = minOf(MAX_TOTAL_BYTES, businessLimit - _bytes(entries.filterKeys { !it.startsWith(PREFIX) }))
            .coerceAtLeast(0)

        fun retire(candidates: Collection<String>) {
            // Chooses the lowest timestamp, with ties broken by key; new records are never chosen,
            // so a limit that only new records exceed throws.
            val key = candidates
                .filterNot { it in newKeys }
                .minWithOrNull(compareBy<String> { retainedMeta[it] ?: 0L }.thenBy { it })
                ?: throw IllegalStateException("oversized_new_quarantine_record")
            records.remove(key)
            retainedMeta.remove(key)
            entries.remove(key)
            retired++
        }

        records.keys.map(::_owner).toSet().forEach { owner ->
            var ownerRecords = records.filterKeys { _owner(it) == owner }
            while (ownerRecords.size > MAX_OWNER_ENTRIES || _bytes(ownerRecords) > MAX_OWNER_BYTES) {
                retire(ownerRecords.keys)
                ownerRecords = records.filterKeys { _owner(it) == owner }
            }
        }

        while (records.isNotEmpty()) {
            val metadata = gson.toJson(retainedMeta)
            // The index counts against the budget, so it is serialized again on each pass as
            // records drop out.
            if (_bytes(records + (INDEX_KEY to metadata)) <= recordBudget) break
            retire(records.keys)
        }

        // When no records remain, the index entry is removed rather than stored empty.
        if (records.isEmpty()) entries.remove(INDEX_KEY) else entries[INDEX_KEY] = gson.toJson(retainedMeta)
        return retired
    }

    private fun _record(key: String) = key.startsWith(PREFIX) && key != INDEX_KEY

    /**
     * For example, quarantine.alice.watch.ab12 yields alice, while keys that do not split into
     * three parts share the _legacy owner.
     */
    private fun _owner(key: String): String = key.removePrefix(PREFIX).split('.')
        .takeIf { it.size == 3 }?.first() ?: "_legacy"

    private fun _bytes(value: Any): Int = gson.toJson(value).toByteArray().size
}
