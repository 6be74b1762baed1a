package callbacks

import app.error.AppContextHolder
import app.error.ErrorMapper
import app.quabedex.contacts.ContactsViewModel
import app.quabedex.contacts.MessageSlot
import app.quabedex.models.contactsFromServer
import app.quabedex.security.ContactKeyTrustStore
import app.quabedex.security.IdentityPublicKey
import app.quabedex.security.LocalContactSnapshot
import app.quabedex.security.PeerKeyTrust
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import app.quabedex.services.ContactActivityStore
import app.quabedex.services.ContactListResponse
import app.quabedex.services.LogPrivacyFormatter
import app.quabedex.services.Logger
import app.quabedex.services.LoginTicket

/**
 * Applies a contact-list response loaded under [ticket]. It is applied only while the ticket's
 * env is the session's and AuthMgr still treats the ticket's login as current. On success it
 * publishes the snapshot, feeds the key trust stores, settles prepared pins, trims the activity
 * cache and stores the contacts in activity order; on error it logs the code and shows the message.
 */
internal class ContactsApplier(
    private val session: AuthSession?,
    private val ticket: LoginTicket,
    private val host: ContactsViewModel,
) : (ApiResult<ContactListResponse>) -> Unit {
    override fun invoke(result: ApiResult<ContactListResponse>) {
        val session = session ?: return
        if (session.env != ticket.env || !AuthMgr.isLoginCurrent(ticket)) return
        when (result) {
            is ApiResult.Success -> {
                val list = contactsFromServer(result.data.contacts)
                LocalContactSnapshot.publish(session.env, session.safeId, list.map { it.safeId }.toSet())
                for (contact in list) ContactKeyTrustStore.observe(contact.safeId, contact.identityKey)
                host.messageHost.show(
                    MessageSlot.ACCEPTANCE,
                    if (host.acceptance.reconcile(list)) null
                    else AppContextHolder.localize("Verification could not be saved. Try again."),
                )
                // Only keys valid for their own contact's id are handed on.
                val trustedKeys: List<IdentityPublicKey> =
                    list.mapNotNull { contact -> contact.identityKey?.takeIf { it.isValidFor(contact.safeId) } }
                PeerKeyTrust.observeContacts(trustedKeys, session)
                Logger.info(LogPrivacyFormatter.contactsLoaded(list.map { it.safeId }), "ContactsVM")
                val cache = ContactActivityStore.cache
                cache.retain(list.map { it.safeId }.toSet(), session.safeId, session.env)
                host._contacts.value = cache.sorted(list, session.safeId, session.env)
            }
            is ApiResult.Error -> {
                Logger.error("Contact list load failed: code=${result.code}", "ContactsVM")
                host.messageHost.show(MessageSlot.ACCEPTANCE, ErrorMapper.messageFor(result))
            }
        }
    }
}
