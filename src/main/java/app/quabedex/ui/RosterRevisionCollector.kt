/*
 * Collects roster revisions from the hub into a KeyStateEmitter built with the owner and 1.
 */
package app.quabedex.ui

import app.quabedex.services.GroupRosterNoticeHub
import app.quabedex.contacts.GroupTrustSyncer

class RosterRevisionCollector(private val owner: GroupTrustSyncer) {
  suspend fun collect() {
    GroupRosterNoticeHub.revision.collect(KeyStateEmitter(owner, 1))
  }
}
