/*
 * Turns a page's reason and message into one-line notification preview text. PagePayload first
 * validates the reason and sanitizes the message, and parts that are absent are dropped. fold then
 * turns whitespace and control runs into single spaces, and any part left empty is removed. The
 * remaining parts are joined with a middle-dot separator and shortened by truncate.
 */
package app.quabedex.services

import app.quabedex.models.PagePayload

/**
 * Builds the notification preview text from a page's reason and message.
 */
object PushPreviewText {
    const val ELLIPSIS = "…"
    const val SEPARATOR = " · "
    private const val SPACE = ' '
    private const val C1_LAST = 0x9f
    private const val ASCII_SPACE_LAST = 0x20
    private const val DEL = 0x7f
    private const val LINE_SEPARATOR = 0x2028
    private const val PARAGRAPH_SEPARATOR = 0x2029

    fun build(
        reason: String?,
        message: String?,
        suppressed: Boolean = false,
        maxLength: Int = 180,
    ): String? {
        // A suppressed preview returns null, and so does input that leaves no non-empty part; an
        // empty string is never returned.
        if (suppressed) return null
        val parts = listOfNotNull(PagePayload.validReason(reason), message?.let(PagePayload::sanitizeMsg))
            .map(::fold).filter(String::isNotEmpty)
        return parts.takeIf(List<String>::isNotEmpty)?.joinToString(SEPARATOR)?.let { truncate(it, maxLength) }
    }

    fun fold(text: String): String {
        val result = StringBuilder(text.length)
        var pendingSpace = false
        var index = 0
        while (index < text.length) {
            val codePoint = text.codePointAt(index)
            // A run of folding code points becomes one space, written only before the next kept
            // code point and never at the start, so leading and trailing runs vanish: tab, "a",
            // two newlines, "b", space folds to "a b".
            if (codePoint._folds) pendingSpace = true
            else {
                if (pendingSpace && result.isNotEmpty()) result.append(SPACE)
                result.appendCodePoint(codePoint)
                pendingSpace = false
            }
            index += Character.charCount(codePoint)
        }
        return result.toString()
    }

    fun truncate(text: String, maxLength: Int): String {
        // A null end means the text already fits, so it comes back unchanged with no ellipsis.
        val end = Graphemes.prefixEnd(text, maxLength) ?: return text
        return text.substring(0, end).trimEnd(SPACE) + ELLIPSIS
    }

    /**
     * Folds the ASCII controls and space, DEL through the C1 controls, and the Unicode line and
     * paragraph separators.
     */
    private val Int._folds: Boolean get() = this <= ASCII_SPACE_LAST || this in DEL..C1_LAST ||
        this == LINE_SEPARATOR || this == PARAGRAPH_SEPARATOR
}
