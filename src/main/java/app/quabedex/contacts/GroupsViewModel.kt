package app.quabedex.contacts

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.error.AppContextHolder
import app.error.StringResources
import app.ui.text.MultiFunction2
import app.quabedex.models.Group
import app.quabedex.models.GroupMember
import app.quabedex.models.GroupRole
import app.quabedex.models.PendingGroupInvite
import app.quabedex.screens.ScreenUpdateTask
import app.quabedex.services.AccountRequest
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import app.quabedex.services.RelationshipNotification
import app.quabedex.services.WsClient
import app.quabedex.ui.MessageBanner
import app.quabedex.ui2.ResyncCallback
import app.quabedex.ui2.SessionActionLambda
import com.google.firebase.messaging.s_2
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import platform.requireAppContext
import shared.GroupsRefreshCallback

class GroupsViewModel : ViewModel() {

    // Bumped on every local group edit
    private var version = 0
    private val sessionProvider = SessionActionLambda(17)
    private val accountCheck = GroupListLoader(1, null)
    private val memberSync = ContactAcceptCall(2, null)
    private val groupRefresh = ContactRejectCall(2, null)
    private val screenHandler = ScreenUpdateTask(3, null)
    private val memberAdder = GroupAddMemberCall(3, null)
    private val groupSelector = MultiFunction2(24)
    private val groupsState = MutableStateFlow(emptyList<Group>())
    val groups = groupsState.asStateFlow()
    private val refreshingState = MutableStateFlow(false)
    val refreshing = refreshingState.asStateFlow()

    private val pendingInvitesState = MutableStateFlow<List<PendingGroupInvite>>(emptyList())
    val pendingInvites = pendingInvitesState.asStateFlow()
    private val dismissedUntil = mutableMapOf<Int, Long>()
    private val dismissMillis = 10_000L
    private val invitedGroups = mutableMapOf<Int, Any?>()
    private val accountRequest = AccountRequest(viewModelScope, sessionProvider, ResyncCallback(this, 1))

    // Fields: d = members state, e = its read-only view, f = requested group id, g = loaded group id
    private val membersHolder = s_2(7)
    val members = membersHolder.e as StateFlow<List<GroupMember>>
    private val loadingState = MutableStateFlow(false)
    val loading = loadingState.asStateFlow()
    private val errorState = MutableStateFlow(null)
    val error = errorState.asStateFlow()
    private val inviteErrorState = MutableStateFlow(null)

    init {
        val events = WsClient.events
        viewModelScope.launch {
            observeEvents(events)
        }
    }

    private val renameStore = ViewStateStore<String>()
    private val groupSettingsStore = ViewStateStore<GroupSettingsDraft>()
    private val memberStore = ViewStateStore<Int>()
    private val busyState = MutableStateFlow(false)
    val busy = busyState.asStateFlow()

    fun getCachedMembers(groupId: Int): List<GroupMember> {
        // Cached members count only when this group is both the requested and the loaded one.
        // Otherwise the list is empty, so another group's members never show.
        if (membersHolder.f as Int? != groupId) return emptyList()
        if (membersHolder.g as Int? != groupId) return emptyList()
        return (membersHolder.d as MutableStateFlow<List<GroupMember>>).value
    }

    private fun updateGroupState(groupId: Int, transform: (Group) -> Group) {
        // syncSession records this counter at its start and hands it to its callback.
        version++
        groupsState.value = groupsState.value.map { group ->
            if (group.id == groupId) transform(group) else group
        }
        MessageBanner.success(
            AppContextHolder.context?.let { StringResources.localize(it, "Group updated") } ?: "Group updated"
        )
        reloadContacts()
        loadGroup(groupId)
    }

    fun dismissGroupInvite(groupId: Int) {
        RelationshipNotification.cancel(requireAppContext(), "group/$groupId")
        // Suppresses this invite for dismissMillis. For example, dismissing at 1,000 ms hides it
        // until 11,000 ms.
        dismissedUntil[groupId] = System.currentTimeMillis() + dismissMillis
        invitedGroups.remove(groupId)
        pendingInvitesState.value = pendingInvitesState.value.filterNot { it.groupId == groupId }
    }

    fun clearLoadingState() {
        renameStore.reset()
        groupSettingsStore.reset()
        memberStore.reset()
        busyState.value = false
    }

    fun currentUserRole(): GroupRole? {
        val safeId = AuthMgr.safeId ?: return null
        return members.value.firstOrNull { it.safeId == safeId }?.role
    }

    fun loadGroup(groupId: Int) {
        // Switching groups empties the list and the loaded id before loading. Reloading the same
        // group keeps the current list visible meanwhile.
        if (membersHolder.f as Int? != groupId) {
            membersHolder.f = groupId
            membersHolder.g = null
            (membersHolder.d as MutableStateFlow<List<GroupMember>>).value = emptyList()
        }
        viewModelScope.launch {
            loadGroupMembers(groupId)
        }
    }

    fun reloadContacts() {
        val session = sessionProvider() ?: return
        viewModelScope.launch {
            syncSession(session)
        }
    }

    fun reset() {
        // Invalidates any in-flight account request before clearing state, so its result is not
        // written back afterwards.
        accountRequest.invalidate()
        refreshingState.value = false
        groupsState.value = emptyList()
        pendingInvitesState.value = emptyList()
        dismissedUntil.clear()
        invitedGroups.clear()
        if (membersHolder.f as Int? != null) {
            membersHolder.f = null
            membersHolder.g = null
            (membersHolder.d as MutableStateFlow<List<GroupMember>>).value = emptyList()
        }
        errorState.value = null
        inviteErrorState.value = null
    }

    fun syncGroupSettings(group: Group, settings: GroupSettingsDraft) {
        val serverDraft = GroupSettingsDraft(group.mode.value, group.pageSettings)
        // An existing draft for this group that is not saving is dropped when it equals the server
        // values, and otherwise updated.
        if (groupSettingsStore.state.matchesTarget(group.id.toString()) && !groupSettingsStore.state.saving) {
            if (settings == serverDraft) {
                groupSettingsStore.reset()
            } else {
                groupSettingsStore.setAlertOwner(settings)
            }
            return
        }
        // A draft for a new group is tracked only when it differs from the server values.
        if (!groupSettingsStore.state.matchesTarget(group.id.toString()) && settings != serverDraft) {
            groupSettingsStore.setTarget(settings, group.id.toString())
        }
    }

    suspend fun syncSession(session: AuthSession) {
        val startVersion = version
        // Set by the callback when another pass is wanted
        val retry = Ref.BooleanRef()
        accountRequest.run(session, accountCheck, GroupsRefreshCallback(startVersion, this, retry))
        // Repeats while the callback asks for another pass and the session is still current. Each
        // pass takes a fresh start version.
        if (retry.element && sessionProvider() == session) {
            syncSession(session)
        }
    }

    companion object {
        val EMPTY = GroupsViewModel()
    }
}
