/*
 * Builds page-read failures from API error results. from keeps only group-roster read errors and
 * reads a positive group id from the payload. after prefers that result and otherwise falls back
 * to an earlier failure with the same id, rewriting retryable codes. Retryability depends only on
 * the error code string.
 */
package app.quabedex.services

import app.api.errors.ErrorClass
import app.api.errors.ErrorClassifier

/**
 * A failure to read a page, with the group it concerns when the error payload names one.
 */
data class PageReadFailure(val pageId: Int, val code: String, val groupId: Long?) {
    companion object {
        private fun _transportRetry(code: String): Boolean {
            // A generic http_error, or any code ErrorCodes recognises, counts as retryable.
            if (code == "http_error" || ErrorClassifier.messageResId(code) != null && ErrorClassifier.kindOf(code) == ErrorClass.RETRYABLE) return true
            // Only whole codes such as http_503 match; http_abc or http_700 return false.
            val status = Regex("http_([1-5][0-9]{2})").matchEntire(code)
                ?.groupValues
                ?.get(1)
                ?.toInt()
                ?: return false
            // For example, http_408, http_429 and http_502 are retryable, and http_404 is not.
            return status == 408 || status == 429 || status >= 500
        }

        /** Returns the group-scoped failure for [result]; otherwise, for the same page as [previous],
         * keeps [previous] and replaces its code with "group_roster_unavailable" when the error is
         * transient or retryable over transport. */
        fun after(groupId: Int, result: ApiResult.Error, previous: PageReadFailure?): PageReadFailure? {
            from(groupId, result)?.let { return it }
            // Returns null when previous is null or its pageId differs from groupId.
            if (previous?.pageId != groupId) return null
            val type = unreadableCategory(result.code)
            val code = if (type == UnreadableCategory.TRANSIENT || _transportRetry(result.code)) {
                "group_roster_unavailable"
            } else {
                result.code
            }
            return previous.copy(code = code)
        }

        fun from(groupId: Int, result: ApiResult.Error): PageReadFailure? {
            if (!isGroupRosterReadError(result.code)) return null
            // Null when group_id is missing, cannot be decoded, or is not positive.
            val id = PageWireDecoder.protocol(result.payload?.get("group_id"))?.takeIf { it > 0 }
            return PageReadFailure(
                groupId, result.code,
                id,
            )
        }
    }
}
