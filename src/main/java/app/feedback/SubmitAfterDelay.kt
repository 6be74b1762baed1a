/*
 * Background half of the HoldingController lookup: it resolves the address, then publishes it only
 * if the controller still wants this exact request.
 */
package app.feedback

import kotlinx.coroutines.withTimeoutOrNull

/**
 * Looks up the address for [lat]/[lng], giving up after 5 seconds.
 *
 * If an address came back, [target] is still [HoldingController.current], and the
 * hold is still for the same down time and active, publishes it as [Address].
 */
suspend inline fun submitAfterDelay(
    holder: HoldingController,
    target: SessionFixKey,
    lat: Double,
    lng: Double,
) {
    // A timeout and a null address both end here without touching state.
    val fix = withTimeoutOrNull(5_000L) { holder.source.resolveAddress(lat, lng) } ?: return
    // setState nulls current, so any reset or newer target makes this check fail and the stale
    // result is dropped.
    if (holder.current == target && holder.downAt == target.sessionId && holder.active) {
        holder.state.value = Address(fix)
    }
}
