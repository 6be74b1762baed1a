package app.quabedex.security

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

// Pure, deterministic transforms over the own key history. Wire shape:
// [{"key_version":<n>,"sign_pk":"<b64>"},...]
object OwnKeyHistory {
    // Appends the valid additions whose version is not present yet; null
    // when nothing was added.
    fun adding(entries: List<OwnKeyEntry>, additions: List<OwnKeyEntry>): List<OwnKeyEntry>? {
        val merged = entries.toMutableList()
        var changed = false
        for (entry in additions) {
            if (!entry.isValid) continue
            // Compares against merged, so a version that is already stored, or was added earlier
            // in additions, is skipped. The stored key for a version is never replaced.
            if (merged.any { it.keyVersion == entry.keyVersion }) continue
            merged.add(entry)
            changed = true
        }
        // changed is set once an entry passes the checks. normalize() can still cut that entry:
        // with versions 2..9 stored, adding 1 returns versions 9..2.
        return if (changed) normalize(merged) else null
    }

    fun decode(raw: String?): List<OwnKeyEntry> {
        // Null, empty, unparsable or non-array input all give an empty history.
        if (raw.isNullOrEmpty()) return emptyList()
        val root =
            runCatching { JsonParser.parseString(raw) }.getOrNull()
                ?.takeIf { it.isJsonArray }?.asJsonArray
                ?: return emptyList()

        val decoded =
            root.mapNotNull { element ->
                // Items that fail to decode are dropped. key_version is read
                // as an exact Long, never truncated.
                val obj = element.takeIf { it.isJsonObject }?.asJsonObject ?: return@mapNotNull null
                val version = obj.get("key_version")
                    ?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }
                    ?.runCatching { asBigDecimal.longValueExact() }
                    ?.getOrNull() ?: return@mapNotNull null
                // sign_pk must be a JSON string. Numbers are not coerced.
                val signPK = obj.get("sign_pk")?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isString }?.asString
                    ?: return@mapNotNull null
                OwnKeyEntry(version, signPK)
            }
        // Invalid keys and duplicate versions are dropped here. For a duplicate, the earlier item
        // in the array wins.
        return normalize(decoded)
    }

    fun encode(entries: List<OwnKeyEntry>): String = toJson(entries).toString()

    /**
     * On a list that is not normalized, the first valid match wins.
     */
    fun lookup(entries: List<OwnKeyEntry>, keyVersion: Long): String? =
        entries.firstOrNull { it.keyVersion == keyVersion && it.isValid }?.signPK

    // Drop invalid entries, dedupe by version (first entry wins), order
    // descending by version, bounded to the 8 highest versions.
    fun normalize(entries: List<OwnKeyEntry>): List<OwnKeyEntry> =
        entries.filter { it.isValid }
            .distinctBy { it.keyVersion }
            .sortedByDescending { it.keyVersion }
            .take(8)

    // The normalize()d set as maps for the share payload. Values are Long
    // numbers and base64 strings.
    fun sharePayload(entries: List<OwnKeyEntry>): List<Map<String, Any?>> =
        normalize(entries).map { entry ->
            mapOf(
                "key_version" to entry.keyVersion,
                "sign_pk" to entry.signPK,
            )
        }

    /**
     * Normalizes itself, so encode() output is always valid, deduped, descending and at most 8
     * long.
     */
    fun toJson(entries: List<OwnKeyEntry>): JsonArray =
        JsonArray().apply {
            for (entry in normalize(entries)) {
                add(
                    JsonObject().apply {
                        addProperty("key_version", entry.keyVersion)
                        addProperty("sign_pk", entry.signPK)
                    },
                )
            }
        }
}
