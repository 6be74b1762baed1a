/*
 * Decodes stored board-draft JSON into validated records ordered newest first. Versions 2 and 3
 * hold a drafts array, while an unversioned store is a single draft object. Entries that fail
 * shape or value checks are dropped, which marks the result quarantined. Anything other than a
 * clean version 3 store asks for migration.
 */
package app.quabedex.board

import com.google.gson.Gson
import com.google.gson.JsonParser
import kotlin.math.abs

private const val BOARD_DRAFT_ID_MAX_CHARS = 96

/**
 * Keeps everHadStrokes true once it is set, and turns it on whenever strokes are present.
 */
internal fun _withDraftHistory(record: BoardDraftRecord): BoardDraftRecord =
    record.copy(everHadStrokes = record.everHadStrokes || record.strokes.isNotEmpty())

fun latestBoardDraft(drafts: List<BoardDraftRecord>): BoardDraftRecord? =
    stableBoardDrafts(drafts).firstOrNull()

fun stableBoardDrafts(drafts: List<BoardDraftRecord>): List<BoardDraftRecord> =
    drafts.sortedWith(compareByDescending<BoardDraftRecord> { it.updatedAt }.thenBy { it.id })

// Malformed entries inside a structurally usable store are skipped instead of
// discarding the whole store; skipping any marks the result as quarantined.

fun decodeBoardDraftRecords(raw: String, gson: Gson = Gson()): BoardDraftDecodeResult {
    val root = runCatching { JsonParser.parseString(raw).asJsonObject }.getOrNull()
        ?: return BoardDraftDecodeResult(emptyList(), needsMigration = true, quarantined = true)
    // Only a bare JSON number parses here; a quoted version gives null and fails the check below.
    val version = root.get("version")?.toString()?.toIntOrNull()
    val rawDrafts = root.get("drafts")
    if (
        root.has("version") &&
        (version !in setOf(3, 2) ||
            rawDrafts?.isJsonArray != true)
    ) {
        return BoardDraftDecodeResult(emptyList(), needsMigration = true, quarantined = true)
    }
    val elements = if (root.has("version")) {
        root.get("drafts").asJsonArray.toList()
    } else {
        // An unversioned store is a single draft object.
        listOf(root)
    }
    val parsed = elements.mapNotNull { element ->
        runCatching {
            // Fields are checked on the raw JSON first, so a missing id, canvasProto, strokes or
            // updatedAt drops only this entry.
            val item = element.asJsonObject
            require(item.get("id").asJsonPrimitive.isString)
            require(item.get("canvasProto").toString().toIntOrNull() != null)
            require(item.get("strokes").isJsonArray)
            require(item.get("updatedAt").toString().toLongOrNull() != null)
            gson.fromJson(element, BoardDraftRecord::class.java)
                ?.takeIf(::isValidBoardDraft)
                ?.let(::_withDraftHistory)
        }.getOrNull()
    }
    // Drafts sharing an id are all dropped, which marks the result quarantined.
    val duplicateIds = parsed.groupingBy { it.id }.eachCount().filterValues { it > 1 }.keys
    val drafts = parsed.filterNot { it.id in duplicateIds }
    // Example: four elements, one of them invalid and two sharing an id, leave one draft, so the
    // result is quarantined.
    val quarantined = drafts.size != elements.size
    val keepsLegacyFormat = quarantined || version != 3
    return BoardDraftDecodeResult(stableBoardDrafts(drafts), keepsLegacyFormat, quarantined)
}

fun isValidBoardDraft(draft: BoardDraftRecord): Boolean = _isValidLegacyBoardDraft(draft)

private fun _isValidLegacyBoardDraft(record: BoardDraftRecord): Boolean = runCatching {
    require(record.id.isNotBlank() && record.id.length <= BOARD_DRAFT_ID_MAX_CHARS)
    require(record.canvasProto == 2)
    record.strokes.forEach { stroke ->
        require(stroke.id.isNotBlank())
        require(stroke.color.isNotBlank())
        require(stroke.tool.isNotBlank())
        // Rejects zero, negative, infinite and NaN widths, since NaN fails both comparisons.
        require(abs(stroke.width) <= Float.MAX_VALUE && stroke.width > 0f)
        stroke.points.forEach { point ->
            require(abs(point.x) <= Float.MAX_VALUE && abs(point.y) <= Float.MAX_VALUE)
        }
    }
    true
}.getOrDefault(false)

internal fun List<BoardDraftRecord>._isValidCollection(): Boolean =
    all(::isValidBoardDraft) && map { it.id }.distinct().size == size
