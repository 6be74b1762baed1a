/*
 * The selectable history windows in days, 0 meaning off (the Kotlin object that the decompiled
 * HistoryRetentionOptions.java shows).
 */
package app.quabedex.services

object HistoryRetentionOptions {
    const val OFF = 0
    const val ONE_WEEK = 7
    const val ONE_MONTH = 30
    const val THREE_MONTHS = 90
    const val SIX_MONTHS = 180
    const val ONE_YEAR = 365
    val DAYS: List<Int> = listOf(OFF, ONE_WEEK, ONE_MONTH, THREE_MONTHS, SIX_MONTHS, ONE_YEAR)
    /** Smallest selectable non-zero window, in days. */
    val MIN_POSITIVE_DAYS: Int = DAYS.filter { it > 0 }.min()
    const val SECONDS_PER_DAY = 86400L
    /** Interval between foreground purges, in seconds. */
    const val FOREGROUND_PURGE_INTERVAL_SEC = SECONDS_PER_DAY

    /** True when newDays keeps less history than oldDays; OFF means unlimited. */
    fun isShortening(oldDays: Int, newDays: Int): Boolean =
        newDays != OFF && (oldDays == OFF || newDays < oldDays)
}
