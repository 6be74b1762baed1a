/*
 * Carries decoded drafts plus flags for store rewriting and skipped entries.
 */
package app.quabedex.board

data class BoardDraftDecodeResult(
    val drafts: List<BoardDraftRecord>,
    val needsMigration: Boolean,
    val quarantined: Boolean = false
)
