/*
 * Exposes group state to the UI as read-only StateFlows: groups, members, pending invites,
 * loading, error and busy. Each user action is handed to its own action object, launched on
 * viewModelScope and given this view model so it can write the internal flows. Group-list
 * refreshes go through an AccountRequest that runs GroupListRequest for the session AuthMgr
 * currently holds. The version counter is passed to each refresh pass as its starting value.
 * Members are keyed by a requested and a loaded group id. WebSocket events are collected from
 * construction.
 */
package app.quabedex.contacts

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.error.AppContextHolder
import app.error.StringResources
import app.quabedex.models.Group
import app.quabedex.models.GroupMember
import app.quabedex.models.GroupMode
import app.quabedex.models.PageQuickSettings
import app.quabedex.models.GroupRole
import app.quabedex.models.PendingGroupInvite
import app.quabedex.services.API
import app.quabedex.services.AccountRequest
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import app.quabedex.services.Logger
import app.quabedex.services.RelationshipNotification
import app.quabedex.services.WsClient
import app.quabedex.ui.MessageBanner
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import shared.GroupsRefreshCallback

class GroupsViewModel : ViewModel() {

    // Bumped on every local group edit
    internal var version = 0
    /**
     * Reads AuthMgr.session on every call, so each check sees the session current at that moment.
     */
    private val sessionProvider: () -> AuthSession? = { AuthMgr.session }
    private val accountCheck = GroupListRequest()
    internal val inviteLoader = ContactAcceptCall()
    internal val rejectInvite = ContactRejectCall()
    internal val memberAdder = GroupAddMemberCall()
    internal val groupsFlow = MutableStateFlow(emptyList<Group>())
    val groups = groupsFlow.asStateFlow()
    internal val refreshingState = MutableStateFlow(false)
    val refreshing = refreshingState.asStateFlow()

    internal val pendingInvitesState = MutableStateFlow<List<PendingGroupInvite>>(emptyList())
    val pendingInvites = pendingInvitesState.asStateFlow()
    /**
     * Maps a group id to an epoch-millisecond deadline. Dismissing at 1,000,000 stores 1,010,000.
     */
    internal val dismissedUntil = mutableMapOf<Int, Long>()
    private val dismissMillis = 10_000L
    internal val invitedGroups = mutableMapOf<Int, Any?>()
    /**
     * The handler gets this view model, and the request runs on viewModelScope with the live
     * session provider.
     */
    private val accountRequest = AccountRequest(viewModelScope, sessionProvider, GroupAvailabilityHandler(this))

    internal val membersHolder = GroupMembersHolder()
    val members = membersHolder.members
    internal val loadingFlow = MutableStateFlow(false)
    val loading = loadingFlow.asStateFlow()
    internal val errorFlow = MutableStateFlow<String?>(null)
    val error = errorFlow.asStateFlow()
    private val inviteErrorState = MutableStateFlow<String?>(null)

    init {
        val events = WsClient.events
        viewModelScope.launch {
            GroupEventsCollectorJob(events, this@GroupsViewModel).collectEvents()
        }
    }

    private val renameStore = ViewStateStore()
    private val groupSettingsStore = ViewStateStore()
    private val memberStore = ViewStateStore()
    internal val busyFlow = MutableStateFlow(false)
    val busy = busyFlow.asStateFlow()

    /**
     * Returns members only when groupId is both the requested and the loaded group. Right after
     * selectGroup(7) switches away from group 3, loadedGroupId is null, so this returns empty
     * until the load sets it.
     */
    fun getCachedMembers(groupId: Int): List<GroupMember> {
        if (membersHolder.requestedGroupId != groupId) return emptyList()
        if (membersHolder.loadedGroupId != groupId) return emptyList()
        return membersHolder.state.value
    }

    /**
     * Bumps version before replacing the matching group, leaving all other groups as they are. It
     * then shows a banner, starts a full list refresh and reloads that group's members.
     */
    private fun updateGroupState(groupId: Int, transform: (Group) -> Group) {
        version++
        groupsFlow.value = groupsFlow.value.map { group ->
            if (group.id == groupId) transform(group) else group
        }
        MessageBanner.showSuccess(
            AppContextHolder.context?.let { StringResources.localize(it, "Group updated") } ?: "Group updated"
        )
        refreshSession()
        selectGroup(groupId)
    }

    fun dismissGroupInvite(groupId: Int) {
        // Cancels the notification tagged "group/<id>" so it does not outlive the dismissed
        // invite.
        RelationshipNotification.cancel(AppContextHolder.applicationContext(), "group/$groupId")
        dismissedUntil[groupId] = System.currentTimeMillis() + dismissMillis
        invitedGroups.remove(groupId)
        // Removes every pending invite entry for this group, not just the first.
        pendingInvitesState.value = pendingInvitesState.value.filterNot { it.groupId == groupId }
    }

    /**
     * Resets the rename, settings and member draft stores together with the busy flag.
     */
    fun clearLoadingState() {
        renameStore.reset()
        groupSettingsStore.reset()
        memberStore.reset()
        busyFlow.value = false
    }

    fun currentUserRole(): GroupRole? {
        // Null when no one is signed in, or when the user is not among the members of the
        // currently selected group.
        val safeId = AuthMgr.safeId ?: return null
        return members.value.firstOrNull { it.safeId == safeId }?.role
    }

    fun selectGroup(groupId: Int) {
        // Members are cleared only when switching groups. Reselecting the same group keeps the
        // current list while the reload below runs.
        if (membersHolder.requestedGroupId != groupId) {
            membersHolder.requestedGroupId = groupId
            membersHolder.loadedGroupId = null
            membersHolder.state.value = emptyList()
        }
        viewModelScope.launch {
            LoadGroupMembersAction(this@GroupsViewModel, groupId)()
        }
    }

    fun refreshSession() {
        // Without a session nothing is launched.
        val session = sessionProvider() ?: return
        viewModelScope.launch {
            syncSession(session)
        }
    }

    fun reset() {
        accountRequest.invalidate()
        refreshingState.value = false
        groupsFlow.value = emptyList()
        pendingInvitesState.value = emptyList()
        dismissedUntil.clear()
        invitedGroups.clear()
        // Member state is cleared only if a group had been requested.
        if (membersHolder.requestedGroupId != null) {
            membersHolder.requestedGroupId = null
            membersHolder.loadedGroupId = null
            membersHolder.state.value = emptyList()
        }
        errorFlow.value = null
        inviteErrorState.value = null
    }

    /**
     * serverDraft is the group's current mode and page settings. If the store already targets this
     * group and is not saving, the draft is reset when it matches serverDraft and updated
     * otherwise. If the store targets another group, a differing draft retargets it to this one.
     * While saving for this group, nothing changes.
     */
    fun syncGroupSettings(group: Group, settings: GroupSettingsDraft) {
        val serverDraft = GroupSettingsDraft(group.mode.value, group.pageSettings)
        if (groupSettingsStore.state.value.matchesTarget(group.id.toString()) && !groupSettingsStore.state.value.saving) {
            if (settings == serverDraft) {
                groupSettingsStore.reset()
            } else {
                groupSettingsStore.updateDraft(settings)
            }
            return
        }
        if (!groupSettingsStore.state.value.matchesTarget(group.id.toString()) && settings != serverDraft) {
            groupSettingsStore.setTarget(settings, group.id.toString())
        }
    }

    suspend fun syncSession(session: AuthSession) {
        // Captured before the pass so the callback can compare it with version as edits bump it.
        val startVersion = version
        // Set by the callback when another pass is wanted
        val retry = Ref.BooleanRef()
        accountRequest.run(session, accountCheck, GroupsRefreshCallback(startVersion, this, retry))
        // Another pass runs only if the callback set retry and the session is unchanged. Each
        // repeat takes a fresh startVersion.
        if (retry.element && sessionProvider() == session) {
            syncSession(session)
        }
    }

    /** Reloads the group list (what syncAndConnect asks for). */
    fun refresh() = refreshSession()

    // The groups list's names (ui/GroupScreens.kt) for the flows above; a group made there is a
    // broadcast group, as a Group is by default.
    val groupsState get() = groups
    val loadingState get() = loading
    val errorState get() = error
    val busyState get() = busy
    val invitesState get() = pendingInvites
    fun createGroup(name: String) = createGroup(name, GroupMode.BROADCAST)
    // The group screen's (ui/GroupScreenKt) names: a group action in flight, and its members' load.
    val state get() = busy
    fun loadMembers(group: Group) = selectGroup(group.id)

    /** Logs a group list load result. */
    internal fun eventSource(success: Boolean, message: String) {
        // Success goes to info and failure to error, both under the "GroupsVM" tag.
        if (success) Logger.info(message, "GroupsVM") else Logger.error(message, "GroupsVM")
    }

    /**
     * Like the actions below, this launches on viewModelScope, so the work is cancelled when the
     * view model is cleared.
     */
    fun createGroup(name: String, mode: GroupMode) {
        viewModelScope.launch { CreateGroupAction(this@GroupsViewModel, name, mode)() }
    }

    fun deleteGroup(groupId: Int) {
        viewModelScope.launch { DeleteGroupAction(groupId, this@GroupsViewModel)() }
    }

    fun leaveGroup(groupId: Int) {
        viewModelScope.launch { LeaveGroupAction(groupId, this@GroupsViewModel)() }
    }

    fun acceptInvite(groupId: Int) {
        viewModelScope.launch { AcceptGroupInviteCoroutine(groupId, this@GroupsViewModel).run() }
    }

    fun declineInvite(groupId: Int) {
        viewModelScope.launch { RejectGroupInviteAction(this@GroupsViewModel, groupId).run() }
    }

    fun addMember(groupId: Int, safeId: String) {
        viewModelScope.launch { AddMemberAction(groupId, this@GroupsViewModel, safeId).run() }
    }

    fun removeMember(groupId: Int, safeId: String) {
        viewModelScope.launch { removeMemberAction(groupId, safeId, this@GroupsViewModel) }
    }

    fun setAdmin(groupId: Int, safeId: String, isAdmin: Boolean) {
        viewModelScope.launch { setAdminAction(groupId, safeId, isAdmin, this@GroupsViewModel) }
    }

    /**
     * onDone is passed to the action, which decides when it runs.
     */
    fun setMemberPriority(groupId: Int, safeId: String, priority: Int, onDone: () -> Unit) {
        viewModelScope.launch { setPriorityAction(groupId, safeId, priority, this@GroupsViewModel, onDone) }
    }

    /** Saves a group's name, mode and page settings. */
    fun updateGroup(groupId: Int, name: String, mode: Int, settings: PageQuickSettings?, onDone: () -> Unit) {
        viewModelScope.launch { updateGroupAction(this@GroupsViewModel, groupId, name, mode, settings, onDone) }
    }

    fun transferOwnership(groupId: Int, safeId: String, onDone: () -> Unit) {
        viewModelScope.launch { transferOwnershipAction(this@GroupsViewModel, groupId, safeId, onDone) }
    }

    companion object {
        /**
         * A single instance created with the companion object, not obtained through a
         * ViewModelProvider; both aliases below return this same object.
         */
        val EMPTY = GroupsViewModel()

        // The names outside code reads the shared instance under.
        val DEFAULT_INSTANCE: GroupsViewModel get() = EMPTY
        val shared: GroupsViewModel get() = EMPTY
    }
}
