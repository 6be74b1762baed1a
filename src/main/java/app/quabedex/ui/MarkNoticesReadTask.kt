/*
 * A suspending task that ignores its scope argument and only calls recheck on the injected syncer.
 */
package app.quabedex.ui

import app.quabedex.contacts.GroupTrustSyncer

class MarkNoticesReadTask(
    val unreadStore: GroupTrustSyncer,
) : suspend (v4.y_2) -> Unit {

    override suspend fun invoke(scope: v4.y_2) {
        unreadStore.recheck()
    }
}
