/*
 * Keeps the contact list, incoming and sent requests, search state and the ids with an action in
 * flight as state flows for the screens, with one shared instance that static callers reach
 * through the companion. Loads run through three AccountRequest objects built on the current
 * AuthMgr session: contact results go to ContactsApplier, pending results to applyPending and
 * search results to applySearch. Removing or blocking a contact first checks location consent,
 * then discards the stored acceptance, and only then launches the network routine; a failure at
 * either step stops the action. Accepting and verifying first claim the request or peer id in the
 * in-flight set, so a second tap on the same id does nothing.
 */
package app.quabedex.contacts

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.error.AppContextHolder
import app.error.StringResources
import app.quabedex.YinoApplication
import app.quabedex.feedback.MessageHost
import app.quabedex.findme.LocationConsent
import app.quabedex.findme.LocationConsentFailure
import app.quabedex.models.Contact
import app.quabedex.models.PageQuickSettings
import app.quabedex.models.PendingContact
import app.quabedex.security.ContactAcceptance
import app.quabedex.security.ContactKeySnapshot
import app.quabedex.security.IdentityPublicKey
import app.quabedex.services.AccountRequest
import app.quabedex.services.ApiResult
import app.quabedex.services.ContactPendingResponse
import app.quabedex.services.ContactSearchResponse
import app.quabedex.models.PendingGroupInvite
import app.quabedex.models.contactsFromServer
import app.quabedex.models.pendingContactsFromServer
import app.error.ErrorMapper
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import app.quabedex.services.ContactActivityStore
import app.quabedex.services.ContactActivityTicket
import app.quabedex.services.Logger
import app.quabedex.services.RelationshipNotification
import app.quabedex.services.WsClient
import app.quabedex.ui.MessageBanner
import callbacks.ContactsApplier
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ContactsViewModel : ViewModel() {

    /**
     * DEFAULT is built when the class loads. The static entry points below forward to it, so they
     * always act on that one instance and never on one created elsewhere.
     */
    companion object {
        // Shared process-wide instance.
        @JvmField
        val DEFAULT: ContactsViewModel = ContactsViewModel()

        // The names outside code reads the shared instance under.
        val shared: ContactsViewModel get() = DEFAULT
        val instance: ContactsViewModel get() = DEFAULT
        val sharedInstance: ContactsViewModel get() = DEFAULT

        fun clearActivity(safeId: String) = DEFAULT.forgetActivity(safeId)

        // Callers that name the class (session managers) reach the shared instance.
        fun recordActivity(peer: String, ticket: ContactActivityTicket?) = DEFAULT.recordActivity(peer, ticket)
        fun refresh() = DEFAULT.refresh()
    }

    /**
     * Each instance has its own store; discardAcceptance consults it before every remove, block
     * and local request removal.
     */
    internal val acceptance: ContactAcceptance = ContactAcceptance()

    /** Returns why location consent blocks an action toward a peer, or null when allowed. */
    val locationCheck: (String) -> LocationConsentFailure? = LocationConsent::revokeFailure

    internal val _contacts = MutableStateFlow<List<Contact>>(emptyList())
    val contacts = _contacts.asStateFlow()

    internal val _busy = MutableStateFlow(false)
    val busy = _busy.asStateFlow()

    internal val _pendingContacts = MutableStateFlow<List<PendingContact>>(emptyList())
    val pendingRequests = _pendingContacts.asStateFlow()

    internal val _sentRequests = MutableStateFlow<List<Contact>>(emptyList())
    val sentRequests = _sentRequests.asStateFlow()

    /**
     * Holds the PendingContact from a successful search, and null before a search, while one runs,
     * and after clearSearch or resetState.
     */
    internal val _searchResult = MutableStateFlow<Any?>(null)
    val searchResult = _searchResult.asStateFlow()

    /**
     * Holds the message ErrorMapper gives for a failed search; search and clearSearch reset it to
     * null.
     */
    internal val _searchError = MutableStateFlow<Any?>(null)
    val searchError = _searchError.asStateFlow()

    internal val _searching = MutableStateFlow(false)
    val searching = _searching.asStateFlow()

    private val _sending = MutableStateFlow(false)
    val sending = _sending.asStateFlow()

    /**
     * This request toggles _busy while it runs, so contact loads drive the refreshing indicator;
     * pendingRequest passes no such callback and never touches it.
     */
    val contactsRequest = AccountRequest(viewModelScope, { AuthMgr.session }, { _busy.value = it })

    val pendingRequest = AccountRequest(viewModelScope, { AuthMgr.session })

    /**
     * Toggles _searching for the duration of a search.
     */
    val searchRequest = AccountRequest(viewModelScope, { AuthMgr.session }, { _searching.value = it })

    /** Ids with an operation in flight; guards against starting the same one twice. */
    private val _selectedIds = MutableStateFlow<Set<String>>(emptySet())
    val selectedIds = _selectedIds.asStateFlow()

    val messageHost = MessageHost()

    val message: StateFlow<String?> = messageHost.message

    val detail = MutableStateFlow<Any?>(null)

    init {
        // Every instance, DEFAULT included, starts collecting socket events as soon as it is
        // constructed, and keeps collecting for as long as viewModelScope lives.
        viewModelScope.launch { WsClient.events.collect(WsEventCollector(this@ContactsViewModel)) }
    }

    val refreshThrottle = ViewStateStore()

    val actionThrottle = ViewStateStore()

    // The edit page's names for the remark and page-settings editors.
    val remarkEditor: ViewStateStore get() = refreshThrottle
    val quickSettingsEditor: ViewStateStore get() = actionThrottle

    // The contacts list's names (ui/ContactComposeKt) for the flows above.
    val pendingContacts get() = pendingRequests
    val incomingRequests get() = pendingRequests
    val outgoingRequests get() = sentRequests
    val isRefreshing get() = busy
    val errorMessage get() = searchError
    val infoMessage get() = message
    val addContactState get() = searchResult
    // The group screen's name for the ids with an action in flight.
    val selected get() = selectedIds

    /** Saves the remark draft of [contact] with its page settings; the editor closes on success. */
    fun saveRemark(contact: Contact) {
        // If the editor has no draft, nothing is saved. A non-null draft must be a String, because
        // the cast throws on any other type.
        val draft = remarkEditor.state.value.draft as String? ?: return
        // The contact's current page settings are passed unchanged, so only the remark changes;
        // the editor is reset once the job succeeds.
        viewModelScope.launch { ContactUpdateJob(contact.safeId, draft, contact.pageSettings, this@ContactsViewModel, remarkEditor::reset)() }
    }

    /** Opens the remark editor of [contact] with its current remark (the edit page's pencil). */
    fun startRemarkEdit(contact: Contact) = remarkEditor.setTarget(contact.remark ?: "", contact.safeId)

    /** Puts [settings] in the page-settings editor of [contact], opening it for that contact first. */
    fun editQuickSettings(contact: Contact, settings: PageQuickSettings) {
        // If the editor is already open for this contact, only its draft is replaced. For example,
        // with the editor open for contact A, settings for A update the draft in place, while
        // settings for B reopen it with B as the target.
        if (quickSettingsEditor.state.value.matchesTarget(contact.safeId)) quickSettingsEditor.updateDraft(settings)
        else quickSettingsEditor.setTarget(settings, contact.safeId)
    }

    // The edit pages' names for deleting (with its history first, where asked) and blocking the
    // contact they show, and for saving its remark with its page settings.
    fun deleteContact(contact: Contact, clearHistory: Boolean = false) {
        // Without clearHistory the contact is removed at once, and removeContact's location and
        // acceptance checks apply.
        if (!clearHistory) return removeContact(contact.safeId)
        // The history is cleared first. The contact is removed only when clearHistory returns
        // non-null, so a failed clear leaves it in the list.
        viewModelScope.launch { if (ContactHistoryClearer(contact.safeId).clearHistory() != null) removeContact(contact.safeId) }
    }
    fun updateContact(contact: Contact, remark: String, settings: PageQuickSettings) {
        // The on-success callback is empty, so neither editor is reset by this save.
        viewModelScope.launch { ContactUpdateJob(contact.safeId, remark, settings, this@ContactsViewModel) {}() }
    }
    fun blockContact(contact: Contact) { blockContact(contact.safeId) }

    /** Saves the page-settings draft of [contact], leaving its remark as it is. */
    fun saveQuickSettings(contact: Contact) {
        // Like saveRemark, but the draft must be PageQuickSettings, and the remark is passed as
        // null.
        val draft = quickSettingsEditor.state.value.draft as PageQuickSettings? ?: return
        viewModelScope.launch { ContactUpdateJob(contact.safeId, null, draft, this@ContactsViewModel, quickSettingsEditor::reset)() }
    }

    fun forgetActivity(safeId: String) {
        // With no session nothing is removed; the cache entry is keyed by the session's safeId,
        // the peer and the session env.
        val session = AuthMgr.session ?: return
        ContactActivityStore.cache.remove(session.safeId, safeId, session.env)
    }

    fun updateContact(safeId: String, transform: (Contact) -> Contact) {
        // The matching contact is replaced in place and the list order is kept. If no id matches,
        // the list is unchanged, but the banner and the refresh below still run.
        _contacts.value = _contacts.value.map { if (it.safeId == safeId) transform(it) else it }
        val context = AppContextHolder.context
        MessageBanner.showSuccess(if (context != null) StringResources.localize(context, "Contact updated") else "Contact updated")
        // The reload from the server that follows can overwrite the local change made by the
        // transform.
        refreshContacts()
    }

    fun removeSelectedId(id: String) {
        // Removing an id that is not in the set leaves the set unchanged.
        _selectedIds.value = _selectedIds.value - id
    }

    fun addSelectedId(id: String): Boolean {
        // Returns false when the id is already in flight; acceptContactRequest and confirmIdentity
        // then launch nothing.
        if (_selectedIds.value.contains(id)) return false
        _selectedIds.value = _selectedIds.value + id
        return true
    }

    fun discardAcceptance(contactId: String): Boolean {
        // When the discard succeeds, nothing is shown. Otherwise the ACCEPTANCE slot gets the
        // localized retry message, and the false result makes blockContact and removeContact stop.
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
        // It needs a session, and it needs the request id to be newly added to the in-flight set;
        // otherwise the call does nothing.
        if (session == null || !addSelectedId(requestId)) return
        viewModelScope.launch { AcceptContactCoroutine2(session, requestId, displayed) }
    }

    fun blockContact(targetId: String) {
        // A non-null consent failure shows its message as a danger banner and ends the call before
        // the acceptance is touched.
        val blocked = locationCheck(targetId)
        if (blocked != null) {
            val message = blocked.message
            val context = AppContextHolder.context
            MessageBanner.showDanger(if (context != null) StringResources.localize(context, message) else message)
            return
        }
        // The acceptance is discarded before the block is launched; if the discard fails, no
        // network call is made.
        if (!discardAcceptance(targetId)) return
        viewModelScope.launch { blockContactRoutine(targetId) }
    }

    fun clearSearch() {
        searchRequest.invalidate()
        _searchResult.value = null
        _searchError.value = null
    }

    fun confirmIdentity(displayed: IdentityPublicKey, peer: String, onConfirmed: () -> Unit) {
        val session = AuthMgr.session
        // The peer id is the in-flight key here, so verifying a peer and accepting a request with
        // the same id block each other.
        if (session == null || !addSelectedId(peer)) return
        viewModelScope.launch { verifyContact(session, this@ContactsViewModel, peer, displayed, onConfirmed) }
    }

    fun removeContact(contactId: String) {
        // Same order as blockContact: consent check, then acceptance discard, then the launched
        // deletion.
        val blocked = locationCheck(contactId)
        if (blocked != null) {
            val message = blocked.message
            val context = AppContextHolder.context
            MessageBanner.showDanger(if (context != null) StringResources.localize(context, message) else message)
            return
        }
        if (!discardAcceptance(contactId)) return
        viewModelScope.launch { deleteContact(contactId, this@ContactsViewModel) }
    }

    fun refreshContacts() {
        // With no signed-in session the refresh is skipped without any message.
        val session = AuthMgr.session ?: return
        viewModelScope.launch { loadContacts(session) }
    }

    fun refreshPendingRequests() {
        val session = AuthMgr.session ?: return
        viewModelScope.launch { loadPendingRequests(session) }
    }

    /** Records activity reported by another account for a peer in the contact list and re-sorts it. */
    fun recordActivity(peer: String, ticket: ContactActivityTicket?) {
        // Ignores a missing ticket and activity that the owner reports about itself.
        if (ticket == null || peer == ticket.owner) return
        // Peers that are not in the current contact list are skipped before the ticket is claimed,
        // so their tickets stay unclaimed.
        if (!_contacts.value.any { it.safeId == peer }) return
        // A ticket that cannot be claimed is not recorded.
        if (!ticket.claim()) return
        val store = ContactActivityStore
        store.cache.record(ticket.owner, peer, ticket.env, ticket.seconds)
        // The list is re-sorted using the activity recorded for the ticket's owner and env.
        _contacts.value = store.cache.sorted(_contacts.value, ticket.owner, ticket.env)
    }

    fun removePendingRequest(safeId: String) {
        // The result is ignored, so the request is removed locally even when the discard fails and
        // its message is shown.
        discardAcceptance(safeId)
        pendingRequest.invalidate()
        // The notification is cancelled under the tag "contact/" followed by the request's id.
        RelationshipNotification.cancel(YinoApplication.appContext(), "contact/" + safeId)
        _pendingContacts.value = _pendingContacts.value.filter { it.safeId != safeId }
        Logger.info("Incoming contact request removed locally", "ContactsVM")
    }

    /**
     * Clears every list, the search state, the in-flight ids, both the queued and the current
     * message, and the detail. The remark and page-settings editors are not reset here.
     */
    fun resetState() {
        searchRequest.invalidate()
        _selectedIds.value = emptySet()
        contactsRequest.invalidate()
        pendingRequest.invalidate()
        _contacts.value = emptyList()
        _busy.value = false
        _pendingContacts.value = emptyList()
        _sentRequests.value = emptyList()
        _searchResult.value = null
        _searchError.value = null
        messageHost.messages.clear()
        messageHost.current.value = null
        detail.value = null
    }

    fun search(safeId: String) {
        // A blank id only shows an info banner; with no session, the search is dropped without any
        // message.
        if (safeId.isBlank()) {
            val context = AppContextHolder.context
            MessageBanner.showInfo(if (context != null) StringResources.localize(context, "Please enter a SafeID") else "Please enter a SafeID")
            return
        }
        val session = AuthMgr.session ?: return
        searchRequest.invalidate()
        _searchResult.value = null
        _searchError.value = null
        // Clears any earlier search message before the new search starts.
        messageHost.show(MessageSlot.SEARCH, null)
        viewModelScope.launch { AccountRequestJob(this@ContactsViewModel, session, safeId)() }
    }

    suspend fun loadContacts(session: AuthSession? = AuthMgr.session) {
        // A fresh login ticket is taken on each load and handed to the applier with the session.
        val ticket = AuthMgr.beginLogin()
        contactsRequest.run(session, ::contactList, ContactsApplier(session, ticket, this))
    }

    suspend fun loadPendingRequests(session: AuthSession? = AuthMgr.session) {
        // applyPending receives the pair that the request builds, with the load's start time
        // first.
        pendingRequest.run(session, ::pendingContacts, ::applyPending)
    }

    /** Refreshes the contact list and the pending requests (what syncAndConnect asks for). */
    fun refresh() {
        refreshContacts()
        refreshPendingRequests()
    }

    /**
     * Commits a loaded pending list: the incoming and sent requests, and the group invites of the
     * shared groups view model. A local invite survives only if the server did not send its group
     * and it was added after the load began ([loaded] first holds the start time).
     */
    private fun applyPending(loaded: Pair<Long, ApiResult<ContactPendingResponse>>) {
        when (val result = loaded.second) {
            is ApiResult.Success -> {
                // A success clears the PENDING slot's message before the lists are replaced.
                messageHost.show(MessageSlot.PENDING, null)
                _pendingContacts.value = pendingContactsFromServer(result.data.received)
                _sentRequests.value = contactsFromServer(result.data.sent)
                // The group invites are written into GroupsViewModel.EMPTY.
                val groups = GroupsViewModel.EMPTY
                val now = System.currentTimeMillis()
                // Dismissals whose end time has passed are dropped. For example, an entry with
                // value 1000 is removed when now is 1500, so that group's invite can show again.
                groups.dismissedUntil.entries.removeAll { it.value <= now }
                val nowSeconds = now / 1000
                // Rows without a numeric group_id or a string name, inviter id or inviter nickname
                // are dropped, as are groups still dismissed. A missing ts_a falls back to the
                // current time in seconds, and distinctBy keeps the first row for each group.
                val fresh = result.data.group_invites.mapNotNull { row ->
                    val groupId = (row["group_id"] as? Number)?.toInt() ?: return@mapNotNull null
                    if (groups.dismissedUntil.containsKey(groupId)) return@mapNotNull null
                    val groupName = row["group_name"] as? String ?: return@mapNotNull null
                    val inviterId = row["inviter_id"] as? String ?: return@mapNotNull null
                    val inviterNickname = row["inviter_nickname"] as? String ?: return@mapNotNull null
                    PendingGroupInvite(groupId, groupName, inviterId, inviterNickname, (row["ts_a"] as? Number)?.toLong() ?: nowSeconds)
                }.distinctBy { it.groupId }
                val freshIds = fresh.map { it.groupId }.toSet()
                // A local invite is kept only if the server did not send its group and its
                // invitedGroups time is a Long later than the load's start. For a load that began
                // at 5000, an invite added at 6000 is kept, while one added at 4000, or one
                // without a Long time, is dropped.
                val kept = groups.pendingInvitesState.value.filter { invite ->
                    invite.groupId !in freshIds && ((groups.invitedGroups[invite.groupId] as? Long)?.let { it > loaded.first } ?: false)
                }
                // Prunes invitedGroups down to the groups that remain shown.
                groups.invitedGroups.keys.retainAll(freshIds + kept.map { it.groupId })
                // Server invites come first, followed by the surviving local ones.
                groups.pendingInvitesState.value = fresh + kept
                Logger.info("Loaded ${_pendingContacts.value.size} incoming requests, ${_sentRequests.value.size} outgoing requests, ${result.data.group_invites.size} group invites", "ContactsVM")
            }
            is ApiResult.Error -> {
                Logger.error("Pending request load failed: code=${result.code}", "ContactsVM")
                // On failure, the lists keep their previous contents and only the PENDING slot
                // shows the mapped error.
                messageHost.show(MessageSlot.PENDING, ErrorMapper.messageFor(result))
            }
        }
    }

    /** Commits a search result, or shows why the search failed. */
    internal fun applySearch(result: ApiResult<ContactSearchResponse>) {
        when (result) {
            is ApiResult.Success -> _searchResult.value = PendingContact.fromJson(result.data.user)
            is ApiResult.Error -> {
                // On failure, the mapped message goes both to searchError and to the SEARCH slot,
                // and searchResult stays null.
                Logger.error("User search failed: code=${result.code}", "ContactsVM")
                _searchError.value = ErrorMapper.messageFor(result)
                messageHost.show(MessageSlot.SEARCH, ErrorMapper.messageFor(result))
            }
        }
    }
}
