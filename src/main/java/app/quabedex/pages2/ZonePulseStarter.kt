/*
 * Runs the zone pulse loop on the dispatcher taken from appDispatchers and suspends until that
 * loop returns or is cancelled.
 */
package app.quabedex.pages2

import app.quabedex.pages.AppDispatchers
import app.quabedex.pages.HoldController
import kotlinx.coroutines.withContext

private suspend fun zonePulseStarter(
    appDispatchers: AppDispatchers,
    enabled: Boolean,
    host: HoldController
) {
    val dispatcher = appDispatchers.dispatcher
    withContext(dispatcher) {
        zonePulseLoop(enabled, host)
    }
}
