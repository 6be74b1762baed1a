/*
 * Maps server roster and recipient error codes to user-facing text and a retry class, so callers
 * know whether to retry now, retry automatically, wait or stop. describe picks the message by code
 * and reads member safe ids from the optional details map. It keeps only ids that match the
 * pattern and turns them into display names through the caller's name function. Unknown codes give
 * null, which handles relies on.
 */
package app.quabedex.services

import app.api.errors.AppContextHolder
import app.api.errors.StringResolver

/** User-facing text and retry class for server roster and recipient error codes. */
object RosterContractErrors {
    const val KEY_CHANGED_REASON = "key_changed"
    const val LOCAL_STORAGE_EXCLUDED_TEXT =
        "Another member's device couldn't save your encryption code, so you were left out of this call."
    const val PTT_ENDED_KEY_CHANGED = "ptt_session_ended_key_changed"
    private const val KEY_EXCLUDED_REASON_FIELD = "key_excluded_reason"
    private const val LOCAL_STORAGE_REASON = "local_storage_unavailable"
    /**
     * A safe id has 1 to 32 letters, digits, underscores or hyphens, and any other value in the
     * details is dropped rather than shown.
     */
    private val SAFE_ID = Regex("[A-Za-z0-9_-]{1,32}")
    private val DETAIL_LISTS = listOf("excluded", "pending", "omitted")

    enum class Retry { RETRYABLE, AUTO, WAIT, TERMINAL }

    data class Described(val text: String, val retry: Retry)

    /** Keeps the string entries of [value] that are valid safe ids, without duplicates. */
    private fun ids(value: Any?): List<String> = (value as? List<*>).orEmpty()
        .mapNotNull { (it as? String)?.takeIf { id -> SAFE_ID.matches(id) } }
        .distinct()

    private fun join(safeIds: List<String>, name: (String) -> String): String =
        safeIds.joinToString(", ", transform = name)

    /**
     * The name function is called only on ids that passed SAFE_ID. Text goes through
     * StringResolver only while AppContextHolder holds a context.
     */
    fun describe(code: String, details: Map<String, Any?>?, name: (String) -> String): Described? {
        // Localized text when an app context is available, else the English text as is.
        fun r(fb: String): String {
            val ctx = AppContextHolder.context
            return if (ctx != null) StringResolver.translate(ctx, fb) else fb
        }
        fun f(fb: String, vararg args: Any?): String {
            val ctx = AppContextHolder.context
            return if (ctx != null) StringResolver.format(StringResolver.translate(ctx, fb), fb, *args) else fb.format(*args)
        }
        return when (code) {
            "group_roster_sender_pending" -> Described(
                r("You can send after the member list updates automatically."),
                Retry.WAIT
            )
            "group_roster_upgrade_pending" -> {
                // Only valid, distinct ids count, so a missing, non-list or all-invalid blocking
                // value gives the generic message. Both branches return WAIT.
                val blocking = ids(details?.get("blocking"))
                if (blocking.isEmpty()) {
                    Described(
                        r("The member list is being updated automatically."),
                        Retry.WAIT
                    )
                } else {
                    Described(f("Member list updates are waiting for %s to update Yino.", join(blocking, name)), Retry.WAIT)
                }
            }
            "recipient_identity_key_required" -> {
                // A safe_id that is not a string or fails the pattern is treated as absent, so the
                // message names no one.
                val safeId = (details?.get("safe_id") as? String)?.takeIf { SAFE_ID.matches(it) }
                if (safeId == null) {
                    Described(
                        r("Some members haven't set up or need to reset peer-to-peer encryption."),
                        Retry.WAIT
                    )
                } else {
                    Described(
                        f("%s hasn't enabled peer-to-peer encryption. Ask them to open or update Yino.", name(safeId)),
                        Retry.WAIT
                    )
                }
            }
            "ptt_key_changed_next_session" -> {
                // This matches only when the reason field is exactly the string
                // local_storage_unavailable. Any other value, or no details, gives the key-changed
                // text.
                if (details?.get(KEY_EXCLUDED_REASON_FIELD) == LOCAL_STORAGE_REASON) {
                    Described(
                        r(LOCAL_STORAGE_EXCLUDED_TEXT),
                        Retry.WAIT
                    )
                } else {
                    Described(
                        r(
                            "Your encryption code changed. You'll be included automatically in the next call."
                        ),
                        Retry.WAIT
                    )
                }
            }
            "session_prepare_stale", "group_recipients_changed" -> Described(
                r("The member list changed. Try again."),
                Retry.AUTO
            )
            "group_roster_conflict", "roster_head_moved" -> Described(
                r("The member list changed. Try again."),
                Retry.RETRYABLE
            )
            "no_targets" -> {
                // Name the members listed in the details, if any.
                val safeIds = detailIds(details)
                // With no listed ids the result is TERMINAL. Otherwise the names are joined with
                // ", " and the result is WAIT, so ids a1 and b2 named Ann and Bo give "...yet:
                // Ann, Bo. ...".
                if (safeIds.isEmpty()) {
                    Described(r("No other members in this group yet."), Retry.TERMINAL)
                } else {
                    Described(f("No member can receive this yet: %s. See Group security for details.", join(safeIds, name)), Retry.WAIT)
                }
            }
            "internal_error" -> Described(r("Action failed, please retry"), Retry.RETRYABLE)
            else -> null
        }
    }

    /** Safe ids of members listed under excluded/pending/omitted. */
    fun detailIds(details: Map<String, Any?>?): List<String> {
        // Collects the safe_id of each map row under excluded, pending and omitted, in that order,
        // then filters them through ids. For example, excluded [{safe_id: a1}] and pending
        // [{safe_id: a1}, {safe_id: "bad id"}] return [a1].
        val ids = mutableListOf<Any?>()
        for (key in DETAIL_LISTS) {
            val rows = (details?.get(key) as? List<*>).orEmpty()
                .mapNotNull { (it as? Map<*, *>)?.get("safe_id") }
            ids.addAll(rows)
        }
        return this.ids(ids)
    }

    /**
     * Every listed code yields a Described even with null details, so this is true exactly for
     * codes in describe's when and false for anything that reaches else.
     */
    fun handles(code: String): Boolean = describe(code, null) { it } != null
}
