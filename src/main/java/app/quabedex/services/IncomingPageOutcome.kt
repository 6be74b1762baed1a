/*
 * Lists the ways a pending entry's page request can end. Blocked and LoadFailed carry an
 * ApiResult.Error, and Blocked also keeps the row to display. The other cases are singleton
 * markers with no payload.
 */
package app.quabedex.services

sealed class IncomingPageOutcome {
    // The request was rejected: the row is kept together with the error to show for it.
    data class Blocked(val row: Map<String, Any?>, val error: ApiResult.Error) : IncomingPageOutcome()

    // A newer removal landed for this id while its request was in flight, so this response is stale.
    data object Stale : IncomingPageOutcome()
    // Entry is no longer pending.
    data object NotPending : IncomingPageOutcome()
    // Entry already expired.
    data object Expired : IncomingPageOutcome()
    // Page fetch failed.
    data class LoadFailed(val error: ApiResult.Error) : IncomingPageOutcome()
    // Page delivered.
    data object Delivered : IncomingPageOutcome()
}
