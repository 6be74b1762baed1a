package app.quabedex.findme

import app.quabedex.services.ApiResult

/**
 * The outcome of [FindMeRestore.restoreAfterOptIn] — `restored` are the ids whose grant did not
 * fail; `failures` are the per-id failure reasons.
 */
sealed interface FindMeRestoreOutcome {
    /** Could not load the live policy — nothing was re-granted. */
    data class PolicyUnavailable(val error: ApiResult.Error) : FindMeRestoreOutcome

    /** The view was no longer current after the load — nothing was re-granted. */
    data object Stale : FindMeRestoreOutcome

    /** A current load: `restored` holds the ids whose grant did not fail; each id whose grant
     *  failed is in `failures` with its reason. */
    data class Restored(
        val restored: List<String>,
        val failures: List<Pair<String, LocationConsentFailure>>,
    ) : FindMeRestoreOutcome
}
