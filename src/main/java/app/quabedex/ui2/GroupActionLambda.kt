/*
 * Implements one no-argument callback whose behaviour is chosen by the integer branch, and each
 * branch reads the five untyped slots as different types. Branch 0 reacts to a session action.
 * Branch 1 withdraws a pending contact's acceptance when that contact is in the confirmed list.
 * Branch 2 checks a group name, launches group creation and resets the form. Every other branch
 * forwards an error to PagesViewModel.handleSendError. A slot whose type does not match its branch
 * makes a cast fail when invoke runs.
 */
package app.quabedex.ui2

import app.error.AppContextHolder
import app.error.StringResources
import app.quabedex.contacts.CancelContactDeletion
import app.quabedex.contacts.ContactsViewModel
import app.quabedex.contacts.CreateGroupJob
import app.quabedex.contacts.GroupsViewModel
import app.quabedex.contacts.PagesViewModel
import app.quabedex.findme.FindMeSessionMgr
import app.quabedex.models.GroupMode
import app.quabedex.models.PendingContact
import app.quabedex.services.ApiResult
import app.quabedex.services.GroupRosterLogin
import app.quabedex.ui.MessageBanner

/** Click handlers for the session, contacts, groups and pages screens; [branch] selects which one runs. */
internal class GroupActionLambda(
    private val target: Any?,
    private val valueState: Any?,
    private val loadingState: Any?,
    private val resultState: Any?,
    private val source: Any?,
    private val branch: Int,
) : () -> Unit {

    /**
     * Reorders the arguments so that valueState holds validationResult, loadingState holds
     * showDiscardDialog, resultState holds confirmedGroup and source holds pendingContact, which
     * is where branch 1 reads them.
     */
    constructor(
        contactsViewModel: ContactsViewModel,
        pendingContact: PendingContact,
        validationResult: V.d0_2<*>,
        showDiscardDialog: V.d0_2<*>,
        confirmedGroup: V.d0_2<*>,
    ) : this(contactsViewModel, validationResult, showDiscardDialog, confirmedGroup, pendingContact, 1)

    /**
     * Stores remoteEndpoint in valueState, isResolving in loadingState, enteredCode in resultState
     * and resolvedEdgeSegments in source, which is the slot layout branch 2 expects.
     */
    constructor(
        gvm: GroupsViewModel,
        enteredCode: q0.l_2,
        remoteEndpoint: V.d0_2<*>,
        resolvedEdgeSegments: V.c0_2,
        isResolving: V.d0_2<*>,
    ) : this(gvm, remoteEndpoint, isResolving, enteredCode, resolvedEdgeSegments, 2)

    override fun invoke() {
        when (branch) {
            0 -> {
                when (target as SessionAction?) {
                    // No pending action: just close the session dialog
                    null -> (source as V.d0_2<Any?>).value = false
                    SessionAction.SESSION_CLOSED -> (valueState as V.d0_2<Any?>).value = null
                    SessionAction.PING_REFRESH -> FindMeSessionMgr.consumePingResult()
                    SessionAction.PING_DISMISS_ERROR -> (loadingState as V.d0_2<Any?>).value = false
                    SessionAction.RTSP_DISMISS_ERROR -> (resultState as V.d0_2<Any?>).value = null
                }
            }
            1 -> {
                (valueState as V.d0_2<Any?>).value = null
                val showDiscardDialog = (loadingState as V.d0_2<Any?>).value as Boolean
                // While the discard dialog is showing, nothing past this reset happens.
                if (!showDiscardDialog) {
                    val confirmedGroup = (resultState as V.d0_2<Any?>).value as List<PendingContact>
                    if (confirmedGroup.isNotEmpty()) {
                        val pendingContact = source as PendingContact
                        // Membership is decided by matching safeId, not by object equality, so a
                        // list entry with the same safeId counts even if its other fields differ.
                        var inConfirmedGroup = false
                        val iterator3 = confirmedGroup.iterator()
                        while (iterator3.hasNext()) {
                            if (iterator3.next().safeId == pendingContact.safeId) {
                                inConfirmedGroup = true
                                break
                            }
                        }
                        if (!inConfirmedGroup) return
                        val safeId = pendingContact.safeId
                        val contactsViewModel = target as ContactsViewModel
                        // The cancellation job starts only when discardAcceptance returns true for
                        // this safeId.
                        if (!contactsViewModel.discardAcceptance(safeId)) return
                        v4.A_2.w(
                            androidx.lifecycle.P.i(contactsViewModel), null, null,
                            CancelContactDeletion(null, contactsViewModel, safeId), 3
                        )
                    }
                }
            }
            2 -> {
                val value = valueState as V.d0_2<Any?>
                run {
                    val value2 = value.value as String
                    // When g() on source returns 0 the mode is BROADCAST; any other value, such as
                    // 1, gives HUNTING.
                    val mode = if ((source as V.j0_2).g() == 0) GroupMode.BROADCAST else GroupMode.HUNTING
                    val gvm = target as GroupsViewModel
                    // When this check on the name is true, the user gets a warning banner instead
                    // of a creation job. The text is localized while a context is held and stays
                    // in English otherwise.
                    if (t4.f_2.C(value2)) {
                        val context = AppContextHolder.context
                        MessageBanner.showWarning(
                            if (context != null) StringResources.localize(context, "Please enter group name") else "Please enter group name"
                        )
                    } else {
                        v4.A_2.w(androidx.lifecycle.P.i(gvm), null, null, CreateGroupJob(gvm, value2, mode, null), 3)
                    }
                    // The name is cleared and loadingState is set to false in both outcomes, so
                    // the form also resets after a warning.
                    value.value = ""
                    (loadingState as V.d0_2<Any?>).value = false
                    q0.l_2.a(resultState as q0.l_2)
                }
            }
            // Branch 3 and the else case make the same call with the same casts, so any branch
            // value other than 0, 1 or 2 behaves like 3.
            3 -> (target as PagesViewModel).handleSendError(
                valueState as ApiResult.Error,
                loadingState as Int?,
                resultState as GroupRosterLogin,
                source as Long?
            )
            else -> (target as PagesViewModel).handleSendError(
                valueState as ApiResult.Error,
                loadingState as Int?,
                resultState as GroupRosterLogin,
                source as Long?
            )
        }
    }
}
