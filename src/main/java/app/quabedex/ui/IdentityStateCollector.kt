package app.quabedex.ui

import app.quabedex.security.IdentityKeyMgr
import app.quabedex.contacts.GroupTrustSyncer

// Collects the identity key state flow into the owner.
class IdentityStateCollector(private val owner: GroupTrustSyncer) {
  /**
   * Passes tag 0 where RosterRevisionCollector passes 1 to the same emitter type.
   */
  suspend fun collect() { IdentityKeyMgr.state.collect(KeyStateEmitter(owner, 0)) }
}
