package app.quabedex.contacts

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.error.AppContextHolder
import app.error.StringResources
import app.quabedex.YinoApplication
import app.quabedex.feedback.MessageHost
import app.quabedex.findme.LocationConsentFailure
import app.quabedex.models.Contact
import app.quabedex.models.PendingContact
import app.quabedex.security.ContactAcceptance
import app.quabedex.security.ContactKeySnapshot
import app.quabedex.security.IdentityPublicKey
import app.quabedex.services.AccountRequest
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import app.quabedex.services.ContactActivityStore
import app.quabedex.services.ContactActivityTicket
import app.quabedex.services.Logger
import app.quabedex.services.RelationshipNotification
import app.quabedex.services.WsClient
import app.quabedex.ui.ConsentCheck
import app.quabedex.ui.MessageBanner
import app.quabedex.ui2.SessionAction
import app.quabedex.ui2.SessionActionLambda
import callbacks.ContactsApplier
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ContactsViewModel : ViewModel() {

    companion object {
        // Shared process-wide instance.
        @JvmField
        val DEFAULT: ContactsViewModel = ContactsViewModel()
    }

    val acceptance: ContactAcceptance = ContactAcceptance()

    /** Returns why location consent blocks an action toward a peer, or null when allowed. */
    val locationCheck: (String) -> LocationConsentFailure? = ConsentCheck(27)

    val eventHandler = EventHandlerTask(2, null)

    private val _contacts = MutableStateFlow<List<Contact>>(emptyList())
    val contacts = _contacts.asStateFlow()

    private val _busy = MutableStateFlow(false)
    val busy = _busy.asStateFlow()

    private val _pendingRequests = MutableStateFlow<List<PendingContact>>(emptyList())
    val pendingRequests = _pendingRequests.asStateFlow()

    private val _sentRequests = MutableStateFlow<List<Contact>>(emptyList())
    val sentRequests = _sentRequests.asStateFlow()

    private val _searchResult = MutableStateFlow<Any?>(null)
    val searchResult = _searchResult.asStateFlow()

    private val _searchError = MutableStateFlow<Any?>(null)
    val searchError = _searchError.asStateFlow()

    private val _searching = MutableStateFlow(false)
    val searching = _searching.asStateFlow()

    private val _sending = MutableStateFlow(false)
    val sending = _sending.asStateFlow()

    val contactsRequest = AccountRequest(viewModelScope, SessionAction(14), SessionActionLambda(this, 3))

    val pendingRequest = AccountRequest(viewModelScope, SessionAction(15))

    val searchRequest = AccountRequest(viewModelScope, SessionAction(16), SessionActionLambda(this, 4))

    /** Ids with an operation in flight; guards against starting the same one twice. */
    private val _selectedIds = MutableStateFlow<Set<String>>(emptySet())
    val selectedIds = _selectedIds.asStateFlow()

    val messageHost = MessageHost(10)

    val message = messageHost.g as StateFlow<*>

    val detail = MutableStateFlow<Any?>(null)

    init {
        // Tied to viewModelScope, so collection of the socket events stops when this view model is
        // cleared.
        viewModelScope.launch(block = EventCollectorTask(WsClient.events, this, null))
    }

    val refreshThrottle = ViewStateStore()

    val actionThrottle = ViewStateStore()

    /**
     * Does nothing without a session. Entries are keyed by the session's own safeId and env
     * together with the peer.
     */
    fun forgetActivity(safeId: String) {
        val session = AuthMgr.session ?: return
        ContactActivityStore.cache.remove(session.safeId, safeId, session.env)
    }

    fun updateContact(safeId: String, transform: (Contact) -> Contact) {
        // An id with no match leaves the list as it was, but the success banner and refresh still
        // happen.
        _contacts.value = _contacts.value.map { if (it.safeId == safeId) transform(it) else it }
        val context = AppContextHolder.context
        // Falls back to the untranslated text when no context is available.
        MessageBanner.showSuccess(if (context != null) StringResources.localize(context, "Contact updated") else "Contact updated")
        refreshContacts()
    }

    fun removeSelectedId(id: String) {
        _selectedIds.value = _selectedIds.value - id
    }

    /**
     * Returns false without changing the set when the id is already present.
     */
    fun addSelectedId(id: String): Boolean {
        if (_selectedIds.value.contains(id)) return false
        _selectedIds.value = _selectedIds.value + id
        return true
    }

    /**
     * Returns false after posting the failure text in the ACCEPTANCE slot. Callers treat false as
     * a reason to abort.
     */
    fun discardAcceptance(contactId: String): Boolean {
        if (acceptance.discard(contactId)) return true
        val context = AppContextHolder.context
        val text = if (context != null) {
            StringResources.localize(context, "Verification could not be saved. Try again.")
        } else {
            "Verification could not be saved. Try again."
        }
        messageHost.show(MessageSlot.ACCEPTANCE, text)
        return false
    }

    fun acceptContactRequest(requestId: String, displayed: ContactKeySnapshot) {
        val session = AuthMgr.session
        // The session is checked first, so a missing session never leaves the id marked as in
        // flight. A false result from addSelectedId means the same request is already running, and
        // nothing is launched.
        if (session == null || !addSelectedId(requestId)) return
        viewModelScope.launch(block = AcceptRequestTask(session, this, requestId, displayed, null))
    }

    fun blockContact(targetId: String) {
        // The consent check comes before discardAcceptance, so a blocked action leaves the stored
        // acceptance untouched.
        val blocked = locationCheck(targetId)
        if (blocked != null) {
            val message = blocked.message
            val context = AppContextHolder.context
            MessageBanner.showError(if (context != null) StringResources.localize(context, message) else message)
            return
        }
        // If discarding fails, the failure message is already shown and no block is launched.
        if (!discardAcceptance(targetId)) return
        viewModelScope.launch(block = BlockContactTask(null, this, targetId))
    }

    fun clearSearch() {
        searchRequest.invalidate()
        _searchResult.value = null
        _searchError.value = null
    }

    fun confirmIdentity(displayed: IdentityPublicKey, peer: String, onConfirmed: () -> Unit) {
        val session = AuthMgr.session
        if (session == null || !addSelectedId(peer)) return
        viewModelScope.launch(block = ConfirmIdentityTask(session, this, peer, displayed, onConfirmed, null))
    }

    fun removeContact(contactId: String) {
        val blocked = locationCheck(contactId)
        if (blocked != null) {
            val message = blocked.message
            val context = AppContextHolder.context
            MessageBanner.showError(if (context != null) StringResources.localize(context, message) else message)
            return
        }
        if (!discardAcceptance(contactId)) return
        viewModelScope.launch(block = RemoveContactTask(null, this, contactId))
    }

    fun refreshContacts() {
        val session = AuthMgr.session ?: return
        viewModelScope.launch(block = RefreshContactsTask(this, session, null))
    }

    fun refreshPendingRequests() {
        val session = AuthMgr.session ?: return
        viewModelScope.launch(block = RefreshPendingTask(this, session, null))
    }

    /** Records activity reported by another account for a peer in the contact list and re-sorts it. */
    fun recordActivity(peer: String, ticket: ContactActivityTicket?) {
        // A ticket from the account's own owner is ignored. An unknown peer is ignored too. The
        // claim comes last, so a ticket is only used up for a peer that is in the list.
        if (ticket == null || peer == ticket.owner) return
        if (!_contacts.value.any { it.safeId == peer }) return
        if (!ticket.claim()) return
        val store = ContactActivityStore
        store.cache.record(ticket.owner, peer, ticket.env, ticket.seconds)
        // The list is re-sorted after the record, so the new activity affects the order straight
        // away.
        _contacts.value = store.cache.sorted(_contacts.value, ticket.owner, ticket.env)
    }

    fun removePendingRequest(safeId: String) {
        // The result is ignored here. A failed discard only shows its message, and the local
        // removal still goes ahead.
        discardAcceptance(safeId)
        pendingRequest.invalidate()
        // The tag includes the id, for example "contact/abc", so only that request's notification
        // is cancelled.
        RelationshipNotification.cancel(YinoApplication.appContext(), "contact/" + safeId)
        _pendingRequests.value = _pendingRequests.value.filter { it.safeId != safeId }
        Logger.info("Incoming contact request removed locally", "ContactsVM")
    }

    fun resetState() {
        searchRequest.invalidate()
        _selectedIds.value = emptySet()
        contactsRequest.invalidate()
        pendingRequest.invalidate()
        _contacts.value = emptyList()
        _busy.value = false
        _pendingRequests.value = emptyList()
        _sentRequests.value = emptyList()
        _searchResult.value = null
        _searchError.value = null
        (messageHost.e as LinkedHashMap<*, *>).clear()
        (messageHost.f as MutableStateFlow<Any?>).value = null
        detail.value = null
    }

    fun search(safeId: String) {
        // A blank entry such as "   " only shows a hint and sends no request.
        if (safeId.isBlank()) {
            val context = AppContextHolder.context
            MessageBanner.showInfo(if (context != null) StringResources.localize(context, "Please enter a SafeID") else "Please enter a SafeID")
            return
        }
        val session = AuthMgr.session ?: return
        // The previous result and error are cleared before the launch, so neither is shown while
        // the new search runs.
        searchRequest.invalidate()
        _searchResult.value = null
        _searchError.value = null
        messageHost.show(MessageSlot.SEARCH, null)
        viewModelScope.launch(block = SearchTask(this, session, safeId, null))
    }

    suspend fun loadContacts(session: AuthSession) {
        val ticket = AuthMgr.beginLogin()
        contactsRequest.run(session, ContactsFetchTask(1, null), ContactsApplier(session, ticket, this, 24))
    }

    suspend fun loadPendingRequests(session: AuthSession) {
        pendingRequest.run(session, PendingFetchTask(1, null), SessionActionLambda(this, 2))
    }
}
