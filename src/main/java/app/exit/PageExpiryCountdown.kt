/*
 * Refreshes a page's remaining lifetime once per second. Each pass writes clock.remainingSeconds
 * into expiryState, and the loop stops after a pass in which expiryState.g() reads zero or less.
 */
package app.exit

import app.quabedex.models.Page
import app.quabedex.services.PageExpiryClock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class PageExpiryCountdown(
    val clock: PageExpiryClock,
    val page: Page,
    val expiryState: V.k0_2,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        while (true) {
            // expiresAt is read inside the loop, so a changed value takes effect on the next
            // one-second tick.
            val expiresAt = page.expiresAt
            val remaining = clock.remainingSeconds(expiresAt)
            expiryState.h(remaining)

            if (expiryState.g() <= 0L) {
                break
            }

            delay(1_000L)
        }
    }
}
