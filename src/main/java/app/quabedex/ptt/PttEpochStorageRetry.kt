/*
 * Retries an epoch install that failed on storage, waiting 200, 400 and then 800 ms between
 * attempts. Retries stop when the time budget would be exceeded, when canRetry turns false, or
 * after three retries.
 */
package app.quabedex.ptt

/**
 * Retries an epoch install that failed on local storage, backing off exponentially
 * within a time budget.
 */
internal object PttEpochStorageRetry {
    const val STANDALONE_BUDGET_MS = 2_000L
    const val MAX_RETRIES = 3
    const val BASE_DELAY_MS = 200L
    const val STORAGE_CODE = "e2ee_storage_unavailable"

    /**
     * The shift is capped at index 2: index 0 gives 200, 1 gives 400, and 2 or higher gives 800.
     */
    fun delayMs(retryIndex: Int): Long = BASE_DELAY_MS shl retryIndex.coerceIn(0, 2)

    /**
     * The budget gates retry scheduling and the sleep is budgeted: retry #3 still sleeps
     * 800ms, but if a sleep would cross the budget, stop before the sleep.
     */
    suspend fun run(
        budgetMs: Long,
        elapsedMs: () -> Long,
        sleep: suspend (Long) -> Unit,
        canRetry: () -> Boolean,
        attempt: suspend () -> PttEpochInstallResult,
    ): PttEpochInstallResult {
        var result = attempt()
        var retryIndex = 0
        while (result == PttEpochInstallResult.STORAGE &&
            retryIndex < MAX_RETRIES &&
            canRetry()
        ) {
            val delay = delayMs(retryIndex)
            // Elapsed time 1500 plus a 400 ms delay is 1900, which is under a 2000 ms budget, so
            // the loop sleeps. At 1700 the sum is 2100, so the loop stops and returns the STORAGE
            // result.
            if (elapsedMs() + delay >= budgetMs) break
            sleep(delay)
            // canRetry is checked again after the wait, so a condition that changed during the
            // sleep prevents another attempt.
            if (!canRetry()) break
            retryIndex += 1
            result = attempt()
        }
        return result
    }
}
