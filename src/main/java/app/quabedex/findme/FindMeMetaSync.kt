/*
 * Brings the owner's find-me state back in line with the server once the location socket is
 * ready: watches the server still counts as active are published again, and consent records that
 * storage no longer holds are forgotten.
 */
package app.quabedex.findme

import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.Logger
import app.quabedex.services.locationActive

internal object FindMeMetaSync {
    suspend fun resyncFindMeAccess() {
        LocationConsent.retireRemoved()
        val active = API.locationActive()
        if (active !is ApiResult.Success) {
            Logger.warning("Find Me access resync failed", "FindMe")
            return
        }
        val viewers = (active.data["watchers"] as? List<*>).orEmpty().mapNotNull { row ->
            (row as? Map<*, *>)?.get("viewer_id") as? String
        }
        LocationMgr.syncWatchers(viewers)
    }
}
