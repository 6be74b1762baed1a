/*
 * Runs one of many zero-argument actions against a single receiver and chooses the action by an
 * integer tag, so one class can stand in for many callbacks. Tags 0, 1 and 23 return a value. Most
 * other tags update state on the receiver and return Unit. Tags 16 to 19 check the login form held
 * by an AuthViewModel, store tickets or poll state on it, and then start coroutines in its
 * viewModelScope. The last branch runs when no other tag matches: it tells pending focus listeners
 * their new focus status, then clears the invalidator's pending sets.
 */
package screens

import android.content.Context
import android.os.Build
import android.view.View
import android.view.contentcapture.ContentCaptureSession
import androidx.lifecycle.viewModelScope
import app.quabedex.board.BoardSessionMgr
import app.quabedex.findme.FindMeSessionMgr
import app.quabedex.ptt.PttSessionMgr
import app.quabedex.security.CommunicationVerification
import app.quabedex.security.ReleaseE2EESmoke
import app.quabedex.services.KeyLockrLoginClient
import app.quabedex.services.Logger
import app.quabedex.services.LoginTicket
import app.quabedex.services.PageDeepLinkMgr
import cache.FriendOnlineCache
import capture.ContentCaptureApi30
import checks.Preconditions
import collection.HashSlotSet
import focus.FocusInvalidator
import focus.FocusListener
import focus.FocusStatus
import focus.FocusTarget
import host.ActionTarget
import host.HostView
import java.util.Arrays
import java.util.LinkedHashMap
import kotlin.jvm.internal.j_2
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import modifier.ModifierNode
import node.NodeLookup
import node.TreeNode
import provider.ValueProvider
import session.CaptureSession
import session.SessionApi29
import state.StateHolder
import app.feedback.AppContextHolder
import app.feedback.Haptics
import app.exit.UnreadableState
import app.quabedex.contacts.AliasPingContinuation
import app.quabedex.contacts.AliasVerifyContinuation
import app.quabedex.contacts.AuthViewModel
import app.quabedex.contacts.ContactsViewModel
import app.quabedex.contacts.GroupRosterState
import app.quabedex.contacts.GroupRosterViewModel
import app.quabedex.contacts.GroupsViewModel
import app.quabedex.contacts.HistoryRetentionViewModel
import app.quabedex.contacts.KeyLockrLoginContinuation
import app.quabedex.contacts.RegChooseJob

/**
 * Bound function reference shared by several callers; [classId] selects which target is invoked.
 */
class ExitAlertKt2(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    @JvmField
    val classId: Int
) : j_2(arity, flags, owner, receiver, name, signature), () -> Any? {
    /**
     * Every branch casts the receiver to the type its tag expects, so a receiver of another type
     * fails with a ClassCastException rather than being skipped.
     */
    override fun invoke(): Any? {
        when (this.classId) {
            // This is one of the few branches that returns a value; most branches fall through to
            // the shared Unit return at the end.
            0 -> return (this.receiver as ValueProvider).provide()
            1 -> {
                val view = this.receiver as View
                val sdk = Build.VERSION.SDK_INT
                // The two SDK checks are independent. On API 30 and above the view is marked
                // before a session is looked up, and on API 29 only the session lookup runs.
                if (sdk >= 30) {
                    ContentCaptureApi30.markImportant(view)
                }
                if (sdk >= 29) {
                    val session: ContentCaptureSession? = SessionApi29.sessionOf(view)
                    if (session != null) {
                        return CaptureSession(session, view)
                    }
                }
                // This null is reached below API 29 or when the view has no capture session.
                return null
            }
            2 -> (this.receiver as ReleaseE2EESmoke).verify()
            3 -> {
                val groupRosterViewModel = this.receiver as GroupRosterViewModel
                val mutableState = groupRosterViewModel.mutableState
                // Builds the new state from the flow's current value, passing null and false, and
                // then publishes it through mutableState.
                val groupRosterState = GroupRosterState.copyWith(
                    (groupRosterViewModel.state.flow as MutableStateFlow<*>).value as GroupRosterState,
                    null,
                    false,
                    13
                )
                mutableState.value = groupRosterState
            }
            4 -> {
                val expanded: StateHolder = (this.receiver as UnreadableState).expanded
                // Toggles the flag; the value must already hold a Boolean or the cast fails.
                expanded.value = !(expanded.value as Boolean)
            }
            5 -> (this.receiver as FindMeSessionMgr).retryPingHistory()
            6 -> {
                val friendOnlineCache: FriendOnlineCache = (this.receiver as ContactsViewModel).cache
                (friendOnlineCache.entries as LinkedHashMap<*, *>).clear()
                (friendOnlineCache.snapshot as MutableStateFlow<Any?>).value = null
            }
            7 -> (this.receiver as GroupsViewModel).refreshSession()
            8 -> {
                (this.receiver as HistoryRetentionViewModel).mutableResult.value = null
            }
            9 -> {
                val historyRetentionViewModel = this.receiver as HistoryRetentionViewModel
                val mutableResult = historyRetentionViewModel.mutableResult
                // Nothing happens unless a pending result is present. The result is cleared before
                // the retention starts, so a second run of this tag does not start it again.
                val value = mutableResult.value as Int?
                if (value != null) {
                    val intValue: Int = value
                    mutableResult.value = null
                    val value2 = historyRetentionViewModel.mutableError.value as Int?
                    if (value2 != null) {
                        // Starts only when both values are present and passes mutableError first
                        // and the result second; if mutableError is null, the result is already
                        // cleared and is lost.
                        historyRetentionViewModel.startRetention(value2, intValue)
                    }
                }
            }
            10 -> {
                (this.receiver as HistoryRetentionViewModel).mutableResult.value = null
            }
            11 -> (this.receiver as CommunicationVerification).cancel()
            12 -> (this.receiver as PttSessionMgr).dismissIncoming()
            13 -> (this.receiver as BoardSessionMgr).dismissIncoming()
            14 -> (this.receiver as PttSessionMgr).dismissUnverifiedPrompt()
            15 -> (this.receiver as PageDeepLinkMgr).clear()
            16 -> {
                val authViewModel = this.receiver as AuthViewModel
                // Clears the session before validating, so an earlier error state does not survive
                // a failed check.
                authViewModel.clearSession()
                val trim = (authViewModel.inputText.value as String).trim()
                val sessionToken = authViewModel.sessionToken
                val remoteHint = authViewModel.selectedId.value as String?
                val trimmedHint = (authViewModel.nameText.value as String).trim()
                // A name that is blank after trimming is passed as null. For example, "  " trims
                // to "" and gives null, while " Ann " gives "Ann".
                val optHint = if (trimmedHint.length > 0) trimmedHint else null
                val errorState = authViewModel.errorState
                val expired = "Session expired, please restart"
                // The checks run in a fixed order: missing session token, then missing selection,
                // then missing pending ticket. Only the first failure is reported.
                if (sessionToken == null) {
                    val context: Context? = AppContextHolder.context
                    errorState.value =
                        if (context != null) {
                            // Each message is looked up through Haptics.getString when an app
                            // context is available; without one, the plain English text is used.
                            Haptics.getString(context, "Session expired, please restart")
                        } else {
                            expired
                        }
                } else if (remoteHint == null) {
                    val context: Context? = AppContextHolder.context
                    errorState.value =
                        if (context != null) {
                            Haptics.getString(context, "Please select a number")
                        } else {
                            "Please select a number"
                        }
                } else {
                    val ticket: LoginTicket? = authViewModel.pendingTicket
                    if (ticket == null) {
                        val context: Context? = AppContextHolder.context
                        errorState.value =
                            if (context != null) {
                                Haptics.getString(context, "Session expired, please restart")
                            } else {
                                expired
                            }
                    } else if (!authViewModel.resetIfStale(ticket)) {
                        authViewModel.viewModelScope.launch(
                            block = RegChooseJob(authViewModel, trim, sessionToken, remoteHint, optHint, ticket, null)
                        )
                    }
                }
            }
            17 -> {
                val authViewModel2 = this.receiver as AuthViewModel
                authViewModel2.clearSession()
                val trim2 = (authViewModel2.inputText.value as String).trim()
                // Input made only of spaces counts as empty, because the length is checked after
                // trimming.
                if (trim2.length == 0) {
                    val context: Context? = AppContextHolder.context
                    authViewModel2.errorState.value =
                        if (context != null) {
                            Haptics.getString(context, "Please enter your phone number or email")
                        } else {
                            "Please enter your phone number or email"
                        }
                } else {
                    // The ticket is stored on the view model before the coroutine starts, so later
                    // steps such as tags 16 and 19 can find it as pendingTicket.
                    authViewModel2.pendingTicket = authViewModel2.loginClient.captureTicket()
                    authViewModel2.viewModelScope.launch(
                        block = AliasPingContinuation(authViewModel2, trim2, null)
                    )
                }
            }
            18 -> {
                val authViewModel3 = this.receiver as AuthViewModel
                // A request made while busy is ignored completely; no poll state is reset.
                if (!(authViewModel3.busy.value as Boolean)) {
                    authViewModel3.cancelPoll()
                    authViewModel3.pollToken = null
                    authViewModel3.pendingSafeId = null
                    val loginClient: KeyLockrLoginClient = authViewModel3.loginClient
                    val captureContext = loginClient.captureContext()
                    // The poll generation is read before the launch and handed to the continuation
                    // with the new ticket and the captured context.
                    val pollGeneration = authViewModel3.pollGeneration
                    val ticket: LoginTicket = loginClient.captureTicket()
                    authViewModel3.pollJob = captureContext
                    authViewModel3.currentTicket = ticket
                    authViewModel3.viewModelScope.launch(
                        block = KeyLockrLoginContinuation(authViewModel3, ticket, pollGeneration, captureContext, null)
                    )
                }
            }
            19 -> {
                val authViewModel4 = this.receiver as AuthViewModel
                authViewModel4.clearSession()
                val trim3 = (authViewModel4.inputText.value as String).trim()
                val trim4 = (authViewModel4.codeText.value as String).trim()
                // The code must be exactly six characters after trimming. For example, " 12345 "
                // trims to five characters and fails, while "123456" passes.
                if (trim4.length != 6) {
                    val formatArgs = arrayOfNulls<Any>(0)
                    // Unlike the other branches, a missing app context here throws instead of
                    // falling back to literal text.
                    val context: Context = AppContextHolder.context
                        ?: throw IllegalStateException("StringRes \u5c1a\u672a\u521d\u59cb\u5316")
                    val string = context.getString(2131493510, *Arrays.copyOf(formatArgs, 0))
                    authViewModel4.errorState.value = string
                } else {
                    // Reuses the pending ticket if there is one; otherwise it captures a new one
                    // and stores it so later attempts share it.
                    var ticket: LoginTicket? = authViewModel4.pendingTicket
                    if (ticket == null) {
                        ticket = authViewModel4.loginClient.captureTicket()
                        authViewModel4.pendingTicket = ticket
                    }
                    if (!authViewModel4.resetIfStale(ticket)) {
                        authViewModel4.viewModelScope.launch(
                            block = AliasVerifyContinuation(authViewModel4, trim3, trim4, ticket, null)
                        )
                    }
                }
            }
            20 -> (this.receiver as ActionTarget).perform()
            21 -> (this.receiver as ActionTarget).perform()
            22 -> (this.receiver as Logger).clearLogs()
            23 -> return FocusTarget.findFrom((this.receiver as HostView).rootNode)
            else -> {
                val invalidator = this.receiver as FocusInvalidator
                // The active target is read once here and read again after notification to decide
                // whether the owner's focus should be cleared.
                val owner = invalidator.owner
                val activeTarget: FocusTarget? = owner.activeTarget()
                val targets: HashSlotSet = invalidator.targets
                val listeners: HashSlotSet = invalidator.listeners
                if (activeTarget == null) {
                    // Every pending listener becomes inactive; a control byte below 0x80 marks an occupied slot.
                    val elements = listeners.elements
                    val metadata = listeners.metadata
                    // Each metadata word holds control bytes for eight slots, and the last word is
                    // not counted as a group. With four words, groups 0 to 2 are scanned.
                    val lastGroup = metadata.size - 2
                    if (lastGroup >= 0) {
                        var group = 0
                        while (true) {
                            var slots = metadata[group]
                            // Groups that fail this mask test are skipped without looking at any
                            // of their slots.
                            if (((slots.inv() shl 7) and slots and -9187201950435737472L) != -9187201950435737472L) {
                                // This gives 8 for every group before the last and 7 for the last
                                // one. With lastGroup 2, group 0 gives 0 inverted (−1) shifted
                                // right 31 = 0, so the count is 8; group 2 gives (0).inv() ushr 31
                                // = 1, so the count is 7.
                                val count = 8 - ((group - lastGroup).inv() ushr 31)
                                for (slot in 0 until count) {
                                    // The element index is group times eight plus slot; for
                                    // example, group 1, slot 2 reads elements[10].
                                    if ((slots and 0xffL) < 128L) {
                                        (elements[(group shl 3) + slot] as FocusListener).onFocusEvent(FocusStatus.Inactive)
                                    }
                                    // Shifts the next slot's control byte into the low eight bits.
                                    slots = slots shr 8
                                }
                                // A short count means the last group has been scanned, so the loop
                                // stops.
                                if (count != 8) {
                                    break
                                }
                            }
                            if (group == lastGroup) {
                                break
                            }
                            group++
                        }
                    }
                } else if (activeTarget.isAttached) {
                    // The target's own focus is invalidated only if it was queued in targets; its
                    // status is read after that step.
                    if (targets.contains(activeTarget)) {
                        activeTarget.invalidateFocus()
                    }
                    val status = activeTarget.focusState()
                    // The ancestor walk expects an attached node; Preconditions.fail is reached
                    // when the node is not attached.
                    if (!activeTarget.node.isAttached) {
                        Preconditions.fail("visitAncestors called on an unattached node")
                    }
                    // Walk the ancestors of the focused node and notify the listeners still pending.
                    var current: ModifierNode? = activeTarget.node
                    var treeNode: TreeNode? = NodeLookup.requireTreeNode(activeTarget)
                    var depth = 0
                    while (treeNode != null) {
                        // A tree node is searched only if its head's childKindSet shares bits with
                        // the 0x1400 mask. Otherwise the walk jumps straight to the parent tree
                        // node.
                        if ((treeNode.nodes.head.childKindSet and 0x1400) != 0) {
                            while (current != null) {
                                val kindSet = current.kindSet
                                if ((kindSet and 0x1400) != 0) {
                                    // Depth counts nodes carrying the 0x400 bit from the focused
                                    // node outward. The first such node has depth 1 and gets the
                                    // real status; listeners further out get ActiveParent.
                                    if ((kindSet and 0x400) != 0) {
                                        depth++
                                    }
                                    if (current is FocusListener && listeners.contains(current)) {
                                        if (depth <= 1) {
                                            current.onFocusEvent(status)
                                        } else {
                                            current.onFocusEvent(FocusStatus.ActiveParent)
                                        }
                                        // A notified listener is removed so that the sweep below
                                        // does not also mark it Inactive.
                                        listeners.remove(current)
                                    }
                                }
                                current = current.parent
                            }
                        }
                        // After a tree node is finished, the walk moves to the parent tree node
                        // and resumes at the tail of its node chain.
                        treeNode = treeNode.parent()
                        current = treeNode?.nodes?.tail
                    }
                    // Listeners not reached above become inactive.
                    val elements = listeners.elements
                    val metadata = listeners.metadata
                    // This is the same slot scan as in the branch with no active target, now run
                    // over only the listeners the ancestor walk did not reach.
                    val lastGroup = metadata.size - 2
                    if (lastGroup >= 0) {
                        var group = 0
                        while (true) {
                            var slots = metadata[group]
                            if (((slots.inv() shl 7) and slots and -9187201950435737472L) != -9187201950435737472L) {
                                val count = 8 - ((group - lastGroup).inv() ushr 31)
                                for (slot in 0 until count) {
                                    if ((slots and 0xffL) < 128L) {
                                        (elements[(group shl 3) + slot] as FocusListener).onFocusEvent(FocusStatus.Inactive)
                                    }
                                    slots = slots shr 8
                                }
                                if (count != 8) {
                                    break
                                }
                            }
                            if (group == lastGroup) {
                                break
                            }
                            group++
                        }
                    }
                }
                // Runs after all notifications in every case. It clears the owner's focus when
                // nothing is focused or the root target has become inactive.
                if (owner.activeTarget() == null || owner.rootTarget.focusState() == FocusStatus.Inactive) {
                    owner.clearOwnerFocus()
                }
                // Both sets are emptied and the scheduled flag is reset, so the next invalidation
                // starts with no pending targets or listeners.
                targets.clear()
                listeners.clear()
                invalidator.scheduled = false
            }
        }
        return Unit
    }
}
