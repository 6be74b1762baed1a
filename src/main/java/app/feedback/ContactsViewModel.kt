/*
 * Holds the contacts screen state as MutableStateFlows: the contact list, incoming and outgoing
 * requests, search and verify results, busy flags and errors. Screens read these through the
 * read-only views. Data arrives three ways: refresh calls that load through ContactService inside
 * viewModelScope, WebSocket events collected in init that add or drop entries by safeId, and user
 * actions such as search, verify and accept. A shared pendingIds set stops the same id from
 * running twice at once, and each launched action removes its id again in a finally block. Actions
 * that need a session return early when AuthMgr.session is null, and resetState empties all of
 * this state together.
 */
package app.feedback

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.errors.AppContextHolder
import app.api.errors.StringResolver
import app.quabedex.YinoApplication
import app.quabedex.findme.LocationConsentFailure
import app.quabedex.models.Contact
import app.quabedex.models.PendingContact
import app.quabedex.pages.ToastController
import app.quabedex.pages2.PageCallbacks
import app.quabedex.security.ContactAcceptance
import app.quabedex.security.ContactKeySnapshot
import app.quabedex.security.IdentityPublicKey
import app.quabedex.security.LocalContactSnapshot
import app.quabedex.services.AccountRequest
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import app.quabedex.services.ContactActivityStore
import app.quabedex.services.ContactActivityTicket
import app.quabedex.services.Logger
import app.quabedex.services.LoginTicket
import app.quabedex.services.RelationshipNotification
import app.quabedex.services.WsClient
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import state.ErrorStore

class ContactsViewModel : ViewModel() {

    /**
     * Shared by checkAcceptance, which calls discard, and by startVerification and acceptContact,
     * which launch prohibit only after that check passes.
     */
    private val acceptance = ContactAcceptance()

    /**
     * Companion Object
     */
    companion object {
        /**
         * Empty
         */
        val EMPTY : ContactsViewModel = ContactsViewModel()

        /**
         * Clear Activity
         */
        fun clearActivity(peerSafeId: String) {
            // Activity entries are keyed by owner safeId, peer and environment, so with no
            // signed-in session there is no key and nothing is removed.
            val session: AuthSession = AuthMgr.session ?: return
            ContactActivityStore.cache.remove(session.safeId, peerSafeId, session.env)
        }

        /**
         * Remove Pending Id
         */
        fun removePendingId(vm: ContactsViewModel, id: String) {
            // Remove request being processed
            vm.pendingIds.value = vm.pendingIds.value - id
        }

        /**
         * Apply Contact Update
         */
        fun applyContactUpdate(vm: ContactsViewModel, id: String, update: (Contact) -> Contact) {
            // Rebuilds the list and replaces only the entries whose safeId equals id; when none
            // matches, the list keeps the same contents, yet the toast and refresh below still
            // run.
            val current = vm.contacts.value.map { contact ->
                if (contact.safeId == id) update.invoke(contact)
                else contact
            }

            vm.contacts.value = current

            // Falls back to the untranslated text when no application context is held; every toast
            // and error message in this class uses the same pattern.
            val context = AppContextHolder.context
            ToastController.showSuccess(
                if (context != null) StringResolver.resolve(context, "Contact updated") else "Contact updated"
            )

            // The local edit shows at once, and refreshContacts later overwrites contacts with the
            // loaded list; with no session the refresh returns early and the local edit stays.
            vm.refreshContacts()
        }
    }

    /**
     * Login Blocked
     */
    @Volatile private var loginBlocked = false

    /**
     * Registration Blocked
     */
    @Volatile private var registrationBlocked = false

    /**
     * Check Acceptance
     */
    private fun checkAcceptance(id: String): Boolean {
        // Returns true when discard(id) reports success; otherwise it stores an ACCEPTANCE error
        // in errors and returns false so the caller stops.
        if (acceptance.discard(id)) {
            return true
        }

        val context = AppContextHolder.context
        errors.setError(
            ErrorKind.ACCEPTANCE,
            if (context != null) StringResolver.resolve(context, "Verification could not be saved. Try again.")
            else "Verification could not be saved. Try again."
        )

        return false
    }

    /**
     * Consent Checker
     */
    private val consentChecker: (String) -> LocationConsentFailure? = PageCallbacks::evaluateLocationConsent

    /**
     * On Contact Updated
     */
    private val onContactUpdated: suspend (Contact, Contact) -> Unit = { _, _ -> }

    /**
     * Contacts
     */
    val contacts: MutableStateFlow<List<Contact>> = MutableStateFlow(emptyList())

    /**
     * Contacts View
     */
    val contactsView : StateFlow<List<Contact>> = contacts.asStateFlow()

    /**
     * Busy
     */
    val busy: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /**
     * Busy View
     */
    val busyView: StateFlow<Boolean> = busy.asStateFlow()

    /**
     * Pending Contacts
     */
    val pendingContacts: MutableStateFlow<List<PendingContact>> = MutableStateFlow(emptyList())

    /**
     * Pending COntacts View
     */
    val pendingContactsView: StateFlow<List<PendingContact>> = pendingContacts.asStateFlow()

    /**
     * Outgoing Requests
     */
    val outgoingRequests: MutableStateFlow<List<Contact>> = MutableStateFlow(emptyList())

    /**
     * Outgoing Requests
     */
    val outgoingRequestsView: StateFlow<List<Contact>> = outgoingRequests.asStateFlow()

    /**
     * Search Result
     */
    val searchResult: MutableStateFlow<Contact?> = MutableStateFlow(null)

    /**
     * Search Result View
     */
    val searchResultView: StateFlow<Contact?> = searchResult.asStateFlow()

    /**
     * Verify Result
     */
    val verifyResult: MutableStateFlow<String?> = MutableStateFlow(null)

    /**
     * Verify Result View
     */
    val verifyResultView: StateFlow<String?> = verifyResult.asStateFlow()

    /**
     * Searching
     */
    val searching: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /**
     * Searching
     */
    val searchingView: StateFlow<Boolean> = searching.asStateFlow()

    /**
     * Sending Code
     */
    val sendingCode: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /**
     * Sending Code View
     */
    val sendingCodeView: StateFlow<Boolean> = sendingCode.asStateFlow()

    /**
     * Login Request
     */
    private val loginRequest = AccountRequest(
        scope = viewModelScope,
        action = ContactService::resolveVerifyRequest,
        { isBusy: Boolean -> busy.value = isBusy },
    )

    /**
     * Verify Request
     */
    private val verifyRequest = AccountRequest(
        scope = viewModelScope,
        action = ContactService::discardContact,
    )

    /**
     * Search Request
     */
    private val searchRequest = AccountRequest(
        scope = viewModelScope,
        action = ContactService::saveVerificationKey,
        { isBusy: Boolean -> searching.value = isBusy },
    )

    /**
     * Search Job
     */
    private var searchJob: Job? = null

    /**
     * Pending Ids
     */
    private val pendingIds: MutableStateFlow<Set<String>> = MutableStateFlow(emptySet())

    /**
     * Pending Ids View
     */
    val pendingIdsView: StateFlow<Set<String>> = pendingIds.asStateFlow()

    /**
     * Check-then-add used as a per-id guard: false means the id is already in flight, so a
     * repeated tap on the same request is ignored until removePendingId drops the id.
     */
    private fun tryAddPendingId(id: String): Boolean {
        if (pendingIds.value.contains(id)) {
            return false
        }

        pendingIds.value = pendingIds.value + id
        return true
    }

    /**
     * Errors
     */
    private val errors = ErrorStore()

    /**
     * Errors
     */
    val errorsView = errors.view

    /**
     * Selected Contact
     */
    val selectedContact: MutableStateFlow<Any?> = MutableStateFlow(null)

    /**
     * Throttle A
     */
    val throttleA = Throttle()

    /**
     * Throttle B
     */
    val throttleB = Throttle()

    /**
     * Collects WsClient.events for the life of viewModelScope; each matching event runs in its own
     * child coroutine, so handlers for different events can interleave, and other event types are
     * ignored.
     */
    init {
        viewModelScope.launch {
            WsClient.events.collect { event: Any? ->
                when (event) {
                    is ContactRequestCreated -> launch {
                        // With no signed-in session the event is dropped before the list changes,
                        // because the notification needs the owner id.
                        val owner: String = AuthMgr.session?.safeId ?: return@launch

                        val pending = PendingContact(
                            safeId = event.safeId,
                            createdAt = event.createdAt,
                        )

                        // Replace any earlier request from the same contact
                        pendingContacts.value = pendingContacts.value
                            .filterNot { p: PendingContact -> p.safeId == pending.safeId }
                            .plus(pending)

                        // The tag "contact/" plus safeId is the same tag removePendingRequest
                        // cancels, so a request removed locally also loses its notification.
                        RelationshipNotification.notifyRequest(
                            context = YinoApplication.appContext(),
                            tag = "contact/" + pending.safeId,
                            idErase = owner,
                            peerSafeId = pending.safeId,
                            createEntry = pending.createdAt,
                        )

                        Logger.info("Incoming contact request processed", "ContactsVM")
                    }

                    is ContactRequestResolved -> launch {
                        // Drops the safeId from all three lists and clears its stored activity, so
                        // the peer disappears whether it was pending, accepted or outgoing.
                        pendingContacts.value = pendingContacts.value.filterNot { p: PendingContact ->
                            p.safeId == event.safeId
                        }

                        contacts.value = contacts.value.filterNot { c: Contact ->
                            c.safeId == event.safeId
                        }

                        outgoingRequests.value = outgoingRequests.value.filterNot { c: Contact ->
                            c.safeId == event.safeId
                        }

                        // clearActivity has no effect when no session exists at this point.
                        clearActivity(event.safeId)

                        Logger.info("Contact request resolved", "ContactsVM")
                    }

                    is ContactRequestDeleted -> launch {
                        // Same cleanup as the resolved event: the peer leaves the pending, contact
                        // and outgoing lists, and its activity entry is removed.
                        pendingContacts.value = pendingContacts.value.filterNot { p: PendingContact ->
                            p.safeId == event.safeId
                        }

                        contacts.value = contacts.value.filterNot { c: Contact ->
                            c.safeId == event.safeId
                        }

                        outgoingRequests.value = outgoingRequests.value.filterNot { c: Contact ->
                            c.safeId == event.safeId
                        }

                        clearActivity(event.safeId)

                        Logger.info("Incoming contact request processed", "ContactsVM")
                    }
                    else -> Unit
                }
            }
        }
    }

    /**
     * Verify Contact
     */
    fun verifyContact(requestId: String, displayed: ContactKeySnapshot) {
        // Ignored with no session or while requestId is already pending; the finally block frees
        // the id even if performAccept throws, so a failed attempt can be retried.
        val session = AuthMgr.session ?: return
        if (!tryAddPendingId(requestId)) {
            return
        }

        viewModelScope.launch {
            try {
                ContactHandler.performAccept(session, requestId, displayed)
            } finally {
                removePendingId(this@ContactsViewModel, requestId)
            }
        }
    }

    /**
     * Start Verification
     */
    fun startVerification(targetId: String) {
        // Consent is checked before checkAcceptance: a non-null failure shows its message as a
        // danger toast and returns without touching errors or acceptance.
        consentChecker(targetId)?.let { failure: LocationConsentFailure ->
            val message = failure.message
            val context = AppContextHolder.context
            ToastController.showDanger(
                if (context != null) StringResolver.resolve(context, message) else message
            )
            return
        }

        if (!checkAcceptance(targetId)) {
            return
        }

        // prohibit runs in a coroutine, so startVerification returns before it completes.
        viewModelScope.launch {
            acceptance.prohibit(targetId)
        }
    }

    /**
     * Clear Search
     */
    fun clearSearch() {
        // Prevent background search
        searchRequest.invalidate()
        searchJob?.cancel()
        searching.value = false

        // Clear result
        searchResult.value = null

        // Clear verify result
        verifyResult.value = null
    }

    /**
     * Confirm Identity
     */
    fun confirmIdentity(displayed: IdentityPublicKey, peer: String, onConfirmed: () -> Unit) {
        // Uses peer as its pendingIds key, the same set verifyContact fills with request ids, so
        // equal strings from either call block each other.
        val session = AuthMgr.session ?: return
        if (!tryAddPendingId(peer)) {
            return
        }

        viewModelScope.launch {
            try {
                ContactService.verifyPeerIdentity(session, peer, displayed)
                // Runs only when verifyPeerIdentity returns without throwing; the finally block
                // below frees the peer id in both cases.
                onConfirmed()
            } finally {
                removePendingId(this@ContactsViewModel, peer)
            }
        }
    }

    /**
     * Accept Contact
     */
    fun acceptContact(contactId: String) {
        // Same gate as startVerification: a consent failure shows a toast and stops, and an
        // acceptance failure stops with an error before prohibit.
        consentChecker(contactId)?.let { failure: LocationConsentFailure ->
            val message = failure.message
            val context = AppContextHolder.context
            ToastController.showDanger(
                if (context != null) StringResolver.resolve(context, message) else message
            )
            return
        }

        if (!checkAcceptance(contactId)) {
            return
        }

        viewModelScope.launch {
            acceptance.prohibit(contactId)
        }
    }

    /**
     * Refresh Contacts
     */
    fun refreshContacts() {
        val session = AuthMgr.session ?: return

        viewModelScope.launch {
            val result = ContactService.refreshContacts(session)

            // Stores contacts in the order the activity store gives for this owner and
            // environment, the same ordering recordActivity reapplies after each recorded
            // activity.
            contacts.value = ContactActivityStore.cache.sorted(result.contacts, session.safeId, session.env)

            outgoingRequests.value = result.outgoing

            // Replaces the whole key snapshot, while searchSafeId only adds to it.
            LocalContactSnapshot.set(result.keys)
        }
    }

    /**
     * Refresh Pending
     */
    fun refreshPending() {
        val session = AuthMgr.session ?: return

        viewModelScope.launch {
            // The loaded result replaces the whole pending list, so a request that arrived by
            // WebSocket event but is missing from the result is dropped.
            val result = ContactService.refreshRequests(session)

            // Store requests refresh
            pendingContacts.value = result
        }
    }

    /**
     * Record activity
     */
    fun recordActivity(peer : String, ticket : ContactActivityTicket?){
        // Skips a missing ticket, activity with the ticket owner itself, and peers that are not in
        // the current contact list.
        if (ticket==null || peer==ticket.owner || contacts.value.none { it.safeId == peer }) {
            return
        }

        // When claim() returns false, nothing is recorded and the contact order stays as it is.
        if(!ticket.claim()){
            return
        }

        val store = ContactActivityStore.cache
        store.record(ticket.owner,peer,ticket.env,ticket.seconds)
        // Re-sorts after recording so the peer that was just active takes the position the store
        // now gives it.
        contacts.value = store.sorted(contacts.value, ticket.owner, ticket.env)
    }

    /**
     * Remove a pending incoming contact request locally.
     */
    fun removePendingRequest(safeId : String){
        // The Boolean result is ignored, so the request is removed locally even when the check
        // fails; a failure still sets an ACCEPTANCE error.
        checkAcceptance(safeId)

        // Drop any running verification
        verifyRequest.invalidate()

        // Remove request from notifications
        RelationshipNotification.cancel(YinoApplication.appContext(), "contact/" + safeId)

        // Drop the request from the pending list
        pendingContacts.value = pendingContacts.value.filterNot { request: PendingContact ->
            request.safeId == safeId
        }

        Logger.info("Incoming contact request removed locally", "ContactsVM")
    }

    /**
     * Reset State
     */
    fun resetState() {
        // Prevent background search
        searchRequest.invalidate()
        searchJob?.cancel()
        searching.value = false

        // cancel pending actions
        pendingIds.value = emptySet()

        // Prevent background login
        loginRequest.invalidate()

        // Prevent background actions
        verifyRequest.invalidate()
        // With both guards false, checkLoginAllowed and checkRegistrationAllowed return true
        // whatever their run reports.
        loginBlocked = false

        // clear registration guard
        registrationBlocked = false

        // clear contact list
        contacts.value = emptyList()

        // stop any active busy state
        busy.value = false

        // clear local verification snapshot
        LocalContactSnapshot.clear()

        // clear incoming requests
        pendingContacts.value = emptyList()

        // clear outgoing requests
        outgoingRequests.value = emptyList()

        // clear search result
        searchResult.value = null

        // clear verify result
        verifyResult.value = null

        // Clears the stored messages and the current error together, so no earlier error remains
        // after a reset.
        errors.messages.clear()
        errors.current.value = null
        selectedContact.value = null
    }

    /**
     * Search Safe Id
     */
    fun searchSafeId(safeId: String) {
        // Blank input, including whitespace only, shows a warning and returns before the session
        // check or any request.
        if (safeId.isBlank()) {
            val context = AppContextHolder.context
            ToastController.showWarning(
                if (context != null) StringResolver.resolve(context, "Please enter a SafeID") else "Please enter a SafeID"
            )
            return
        }

        val session = AuthMgr.session ?: return

        // Prevent background search
        searchRequest.invalidate()
        searchJob?.cancel()
        // Old results and the search error are cleared before the request starts, so the previous
        // result is gone while the new search runs.
        searchResult.value = null
        verifyResult.value = null
        errors.setError(ErrorKind.SEARCH, null)

        searching.value = true
        searchJob = viewModelScope.launch {
            try {
                val outcome = ContactService.searchByPeerLike(session, safeId)
                ensureActive()

                // The found result is added to LocalContactSnapshot before it is published to
                // searchResult.
                LocalContactSnapshot.add(outcome.contacts)
                searchResult.value = outcome.contacts

                // verifyResult is set only when an identity comes back; otherwise it stays null from
                // the reset above.
                if (outcome.identity != null) {
                    verifyResult.value = outcome.identity.identityBase64
                }
            } finally {
                if (isActive) {
                    searching.value = false
                }
            }
        }
    }

    /**
     * Runs the login request; false only when it succeeded while login was blocked.
     */
    private suspend fun checkLoginAllowed(session: AuthSession): Boolean {
        // beginLogin may return null; the ticket is passed on unchanged to resolveLoginTicket
        // together with the fetched result.
        val ticket: LoginTicket? = AuthMgr.beginLogin()

        // run takes the session, a fetch step and a step that receives the fetched result, and
        // reports through completed whether it finished.
        val completed = loginRequest.run(
            session,
            { authSession: AuthSession -> ContactService.fetchContacts(authSession) },
            { result -> ContactService.resolveLoginTicket(session, ticket, result) }
        )
        // Example: completed true with loginBlocked true gives false; every other pair, including
        // a failed run while blocked, gives true.
        return !(completed && loginBlocked)
    }

    /**
     * Runs the verify request; false only when it succeeded while registration was blocked.
     */
    private suspend fun checkRegistrationAllowed(session: AuthSession): Boolean {
        // On success the result replaces the pending list, the same way refreshPending does.
        val completed = verifyRequest.run(
            session,
            { authSession: AuthSession -> ContactService.discardRegistration(authSession) },
            { result -> pendingContacts.value = result }
        )
        // Same rule as checkLoginAllowed: false only for a completed run while registrationBlocked
        // is true.
        return !(completed && registrationBlocked)
    }
}
