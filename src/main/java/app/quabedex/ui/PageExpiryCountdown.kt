package app.quabedex.ui

import androidx.compose.runtime.MutableLongState
import app.quabedex.models.Page
import app.quabedex.services.PageExpiryClock
import kotlinx.coroutines.delay

/**
 * Updates [remaining] with the seconds left until [page] expires, once per
 * second, until it reaches zero.
 */
internal suspend fun PageExpiryCountdown(
    clock: PageExpiryClock,
    page: Page,
    remaining: MutableLongState,
) {
    // The value is written before the check, so a page that is already expired publishes a
    // non-positive value once and returns at once.
    while (true) {
        remaining.longValue = clock.remainingSeconds(page.expiresAt)
        if (remaining.longValue <= 0L) break
        // Each pass reads the clock again instead of counting down, so delay drift does not build
        // up.
        delay(1_000)
    }
}
