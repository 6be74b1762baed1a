/*
 * Chooses which AUTO location shares to re-grant after an opt-in and performs the re-grant.
 * candidates lists AUTO ids that have no consent record. restorable filters requested targets
 * against the live policies, the contact set and each id's consent state. restoreAfterOptIn loads
 * the policies, confirms the view is still current, calls restorable, then grants each chosen id
 * and splits the results into restored and failed. Nothing is stored between calls, and grants run
 * only after both the load and the currency check pass.
 */
package app.quabedex.findme

import app.quabedex.services.ApiResult

/**
 * Decides which AUTO location shares should be re-granted after the user opts back in, and runs
 * that re-grant. The decision functions are pure; all state comes in through the parameters.
 *
 * A share is restorable only if it is a current AUTO entry, still in the contact list, and either
 * its consent check is denied with [LocationConsentDenial.NO_RECORD], or it previously failed a
 * write and is still blocked without a record.
 */
object FindMeRestore {

    /** The distinct ids of AUTO entries (non-empty id) whose consent check is denied with
     *  [LocationConsentDenial.NO_RECORD] — the candidates to restore. Read-only. */
    fun candidates(
        policies: List<Pair<String, FindMePolicy>>,
        check: (String) -> LocationConsentCheck,
    ): List<String> {
        // Ids are deduplicated before the consent check, so check runs once per id; for example
        // "a", "a" and "" as AUTO entries leave only "a" to be checked.
        return policies
            .filter { it.second == FindMePolicy.AUTO && it.first.isNotEmpty() }
            .map { it.first }
            .distinct()
            .filter { id -> check(id) == LocationConsentCheck.Denied(LocationConsentDenial.NO_RECORD) }
    }

    /**
     * Pure restore decision (no I/O): the distinct [targets] that are current AUTO entries in
     * [currentPolicies], are in [contactIds], and are individually restorable.
     */
    fun restorable(
        targets: List<String>,
        currentPolicies: List<Pair<String, FindMePolicy>>,
        contactIds: Set<String>,
        check: (String) -> LocationConsentCheck,
        previousWriteFailures: Set<String> = emptySet(),
        blockedWithoutRecord: (String) -> Boolean = { false },
    ): List<String> {
        /** The two locally decidable restore conditions for a single id. */
        fun localRestorable(id: String): Boolean = when (check(id)) {
            // Only a denial whose reason is NO_RECORD matches here; any other check result goes to
            // the else branch. With the default empty failure set, that branch is always false.
            LocationConsentCheck.Denied(LocationConsentDenial.NO_RECORD) ->
                // No consent record at all: restore regardless of the previous-failure set.
                true
            else ->
                // Otherwise only restore an id that previously failed a write and is still
                // blocked without a record.
                id in previousWriteFailures && blockedWithoutRecord(id)
        }

        // Duplicates and empty ids are dropped here, so the set is used only for membership tests.
        val currentAuto = currentPolicies
            .filter { it.second == FindMePolicy.AUTO && it.first.isNotEmpty() }
            .map { it.first }
            .toSet()
        // The filter keeps the first-seen order of targets. Because && short-circuits, check runs
        // only for ids that are both contacts and current AUTO entries.
        return targets.distinct().filter { id ->
            id in contactIds && id in currentAuto && localRestorable(id)
        }
    }

    /**
     * Policy-aware restore: loads the live policy, runs [restorable], then re-grants each id
     * through [grant]. Returns [FindMeRestoreOutcome.PolicyUnavailable] on a failed load and
     * [FindMeRestoreOutcome.Stale] when the view is no longer current. Every id is granted, so one
     * failure does not stop the rest.
     */
    suspend fun restoreAfterOptIn(
        targets: List<String>,
        loadPolicies: suspend () -> ApiResult<List<Pair<String, FindMePolicy>>>,
        loadContactIds: () -> Set<String>,
        isCurrent: () -> Boolean,
        check: (String) -> LocationConsentCheck,
        grant: (String) -> LocationGrantResult,
        previousWriteFailures: Set<String> = emptySet(),
        blockedWithoutRecord: (String) -> Boolean = { false },
    ): FindMeRestoreOutcome {
        // Stop on a failed load and on a stale view — never re-grant off a stale view.
        val currentPolicies = when (val loaded = loadPolicies()) {
            is ApiResult.Error -> return FindMeRestoreOutcome.PolicyUnavailable(loaded)
            is ApiResult.Success -> loaded.data
        }
        // The check comes after the suspending load, so a view that changed during the load
        // returns Stale before any grant.
        if (!isCurrent()) return FindMeRestoreOutcome.Stale
        // Contact ids are read once, after the currency check.
        val ids = restorable(targets, currentPolicies, loadContactIds(), check, previousWriteFailures, blockedWithoutRecord)
        // Collect the per-id failures; only the ids whose grant did not fail count as restored.
        val failures = ids.mapNotNull { id ->
            (grant(id) as? LocationGrantResult.Failed)?.let { id to it.reason }
        }
        // Every id is granted in order; any result other than Failed counts as restored.
        val failedIds = failures.map { it.first }.toSet()
        // The list difference keeps order: with ids [a, b, c] and only b failing, restored is [a,
        // c] and failures holds b with its reason.
        return FindMeRestoreOutcome.Restored(restored = ids - failedIds, failures = failures)
    }
}
