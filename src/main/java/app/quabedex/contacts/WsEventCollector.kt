/*
 * Applies incoming relationship WebSocket events to the ContactsViewModel's state. Each event
 * names a peer safeId. A handler may invalidate the host's cached contacts or pending request, or
 * trigger loadContacts or loadPendingRequests. It then adds or filters out that peer in the
 * contacts, pending and sent lists by reading the current value and assigning a new list. A block
 * also strips that peer's group invites from GroupsViewModel.EMPTY, and any other event type is
 * ignored.
 */
package app.quabedex.contacts

import app.quabedex.models.Contact
import app.quabedex.models.PendingContact
import app.quabedex.services.Logger
import app.quabedex.services.WsEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * Applies relationship WebSocket events.
 */
class WsEventCollector(
    private val host: ContactsViewModel,
) : FlowCollector<WsEvent> {
    /** Receives upstream work output. */
    override suspend fun emit(value: WsEvent) {
        when (value) {
                    is WsEvent.ContactRequest -> {
                        val fromSafeId = value.from
                        val nickname = value.nickname
                        host.pendingRequest.invalidate()
                        host.loadPendingRequests()
                        // The early return skips the local insert when the sender is already
                        // pending, so a repeated request never duplicates an entry; the
                        // invalidation and reload above still run.
                        if (host._pendingContacts.value.any { it.safeId == fromSafeId }) return
                        val pending = PendingContact(safeId = fromSafeId, nickname = nickname)
                        host._pendingContacts.value = host._pendingContacts.value + pending
                        Logger.info("Incoming contact request added locally", "ContactsVM")
                    }
                    is WsEvent.ContactAccepted -> {
                        Logger.info("ContactAccepted event received", "ContactsVM")
                        val fromSafeId = value.from
                        val fromNickname = value.nickname
                        // The insert is skipped when a contact with this safeId already exists, so
                        // a duplicate accept event leaves a single entry.
                        if (host._contacts.value.none { it.safeId == fromSafeId }) {
                            host._contacts.value = host._contacts.value + Contact(
                                safeId = fromSafeId,
                                nickname = fromNickname,
                            )
                            Logger.info("Contact added locally", "ContactsVM")
                        }
                        host.contactsRequest.invalidate()
                        host.loadContacts()
                        // Drops the accepter from sent requests: for example, sent [A, B] with
                        // fromSafeId B leaves [A].
                        host._sentRequests.value = host._sentRequests.value.filter { it.safeId != fromSafeId }
                    }
                    is WsEvent.ContactRejected -> {
                        val fromSafeId = value.from
                        // Unlike the accepted case, a rejection adds nothing; it clears any
                        // pending acceptance for the sender and its sent entry.
                        host.discardAcceptance(fromSafeId)
                        host.pendingRequest.invalidate()
                        host._sentRequests.value = host._sentRequests.value.filter { it.safeId != fromSafeId }
                        Logger.info("Sent contact request removed locally", "ContactsVM")
                    }
                    is WsEvent.ContactCancelled -> {
                        // Cancellation is handed entirely to the host's removePendingRequest with
                        // the canceller's safeId.
                        host.removePendingRequest(value.from)
                    }
                    is WsEvent.ContactBlocked -> {
                        // Remove the contact, pending requests and group invites
                        // referencing this identity.
                        val blockedSafeId = value.blockedId
                        // Block and delete follow the same sequence: discard the acceptance,
                        // invalidate both cached requests, then filter the peer out of every list.
                        host.discardAcceptance(blockedSafeId)
                        host.contactsRequest.invalidate()
                        host.pendingRequest.invalidate()
                        host._contacts.value = host._contacts.value.filter { it.safeId != blockedSafeId }
                        // Drop cached per-chat activity for this contact.
                        ContactsViewModel.clearActivity(blockedSafeId)
                        host._pendingContacts.value = host._pendingContacts.value.filter { it.safeId != blockedSafeId }
                        host._sentRequests.value = host._sentRequests.value.filter { it.safeId != blockedSafeId }
                        // The size is taken before and after filtering to count the invites from
                        // the blocked identity; for example, 5 invites with 2 from it leaves 3 and
                        // logs 2.
                        val invitesBefore = GroupsViewModel.EMPTY.pendingInvitesState.value.size
                        GroupsViewModel.EMPTY.pendingInvitesState.value =
                            GroupsViewModel.EMPTY.pendingInvitesState.value.filter { it.inviterId != blockedSafeId }
                        val invitesRemoved = invitesBefore - GroupsViewModel.EMPTY.pendingInvitesState.value.size
                        if (invitesRemoved > 0)
                            Logger.info("Removed $invitesRemoved group invites (inviter identity omitted)", "GroupsVM")
                        Logger.info("Applied contact_blocked locally: contact, pending requests and group invites removed", "ContactsVM")
                    }
                    is WsEvent.ContactDeleted -> {
                        // Same as the block branch, except group invites stay untouched and the id
                        // comes from value.from rather than value.blockedId.
                        val deletedSafeId = value.from
                        host.discardAcceptance(deletedSafeId)
                        host.contactsRequest.invalidate()
                        host.pendingRequest.invalidate()
                        host._contacts.value = host._contacts.value.filter { it.safeId != deletedSafeId }
                        ContactsViewModel.clearActivity(deletedSafeId)
                        host._pendingContacts.value = host._pendingContacts.value.filter { it.safeId != deletedSafeId }
                        host._sentRequests.value = host._sentRequests.value.filter { it.safeId != deletedSafeId }
                        Logger.info("Applied contact_deleted locally: contact and pending requests removed", "ContactsVM")
                    }
                    else -> {}
        }
    }
}
