package app.quabedex.services

/**
 * Outcome of a retention setting change.
 */
sealed class RetentionSetOutcome {
    /** The change was saved; [retentionDays] is the stored value. */
    data class Saved(
        val retentionDays: Int,
    ) : RetentionSetOutcome()

    /** The change failed with [message] and an optional [code]. */
    data class Failed(val message: String, val code: String = "") : RetentionSetOutcome()

    /** The change was discarded. */
    data object Discarded : RetentionSetOutcome()
}
