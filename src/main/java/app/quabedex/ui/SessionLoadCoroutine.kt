/*
 * Switches to the dispatcher held by requestHolder and runs there a ChannelPoller built from that
 * same holder and loadAction, suspending until it completes.
 */
package app.quabedex.ui

import app.exit.DispatcherHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

class SessionLoadCoroutine(
    private val requestHolder: DispatcherHolder,
    private val loadAction: AlertSendHandler,
) : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        withContext(requestHolder.dispatcher, ChannelPoller(requestHolder, loadAction))
    }

}
