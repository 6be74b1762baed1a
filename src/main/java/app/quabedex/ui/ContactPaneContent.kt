/*
 * Shows one contact pane, switching on whether a contact is selected. With a selection, it renders
 * ContactDetailScreen with back and open-session callbacks. Without one, it passes a top bar,
 * bottom bar and list content to R.l3_2.a. It then registers a coroutine block keyed on the
 * pending contact list and the current pending contact, and can add up to two dialogs. These
 * dialogs are driven by pendingContactState and pendingContact, each dismissed through a
 * StateAction that writes to its own holder. Callbacks are kept in the composer and rebuilt only
 * when their captured keys change or nothing has been stored yet.
 */
package app.quabedex.ui

import actions.StateAction
import app.quabedex.board.ComposeHelpers
import app.quabedex.models.Contact
import app.quabedex.models.PendingContact
import app.quabedex.services.PagePollingMgr
import kotlinx.coroutines.CoroutineScope
import shared.PendingContactAction
import app.quabedex.contacts.ContactsViewModel
import app.quabedex.contacts.PagesViewModel

/**
 * A function object taking a scope, the selected Contact or null, a composer and flags. The many
 * V.d0_2 holders are shared with the child content classes, which read and write them.
 */
class ContactPaneContent(
    val navigation: ContactsViewModel,
    val pageState: PagesViewModel,
    val modifier: l0.q_2,
    val pendingContacts: V.d0_2<*>,
    val selectedContact: V.d0_2<*>,
    val sessionState: V.d0_2<*>,
    val pageStore: q0.u_2,
    val keyState: V.d0_2<*>,
    val selectionState: V.d0_2<*>,
    val pendingFlag: V.d0_2<*>,
    val refreshState: V.d0_2<*>,
    val loadingState: V.d0_2<*>,
    val contentModifier: q0.l_2,
    val sheetState: v.v_2,
    val titleState: V.d0_2<*>,
    val errorState: V.d0_2<*>,
    val scope: CoroutineScope,
    val pages: List<*>,
    val pageCount: V.d0_2<*>,
    val visibility: V.d0_2<*>,
    val contacts: List<*>,
    val requests: List<*>,
    val pendingContact: V.d0_2<*>,
    val pendingContactState: V.d0_2<*>,
) : (l.m_2, Contact?, V.l_2, Int) -> Unit {
    override fun invoke(animatedContentScope: l.m_2, selectedItem: Contact?, composer: V.l_2, flags: Int) {
        val composerImpl = composer as V.J_2
        // The group opened here is closed at different points. The detail branch closes it after
        // ContactDetailScreen. The list branch closes it first, so everything in the list sits
        // outside it.
        composerImpl.c0(-2130185743)
        val empty = V.k_2.a
        if (selectedItem != null) {
            // Detail view of the selected contact
            composerImpl.c0(-1633490746)
            val navigationChanged = composerImpl.i(navigation)
            var onBack = composerImpl.Q()
            // ResetStateAction is rebuilt only when navigation changes. selectedContact is
            // captured but is not part of the key.
            if (navigationChanged || onBack === empty) {
                onBack = ResetStateAction(navigation, selectedContact, 0)
                composerImpl.n0(onBack)
            }
            val onBackAction = onBack as () -> Unit
            // Built only while the stored value is still the V.k_2.a marker, so later sessionState
            // or selectedContact references never replace it.
            var onOpenSession = ComposeHelpers.nextRememberedValue(-1633490746, composerImpl, false)
            if (onOpenSession === empty) {
                onOpenSession = ComposableCache(sessionState, selectedContact, 2)
                composerImpl.n0(onOpenSession)
            }
            val onOpenSessionAction = onOpenSession as () -> Unit
            composerImpl.q(false)
            // Flags are grouped left to right as ((flags shr 3) and 0xe) or 0x30000. For example,
            // flags 0x70 becomes 14 after the shift and mask, giving 0x3000E.
            ContactDetailScreen(
                selectedItem,
                navigation,
                pageState,
                modifier,
                onBackAction,
                onOpenSessionAction,
                composerImpl,
                flags shr 3 and 0xe or 0x30000,
            )
            composerImpl.q(false)
        } else {
            // Contact list with its request dialogs
            composerImpl.q(false)
            // The value from PagePollingMgr.pendingPages is shared by the top bar and the list
            // content, so both see the same snapshot in a given pass.
            val pendingPages = V.r_2.m(PagePollingMgr.pendingPages, composerImpl, 0)
            val topBar = f0.j_2.d(-1537854268, R.L_2(pageStore, pendingPages, 11), composerImpl)
            val bottomBar = f0.j_2.d(
                -1672436957,
                ContactsBottomBar(keyState, navigation, selectionState, pendingFlag, pageStore, refreshState, loadingState),
                composerImpl,
            )
            val content = f0.j_2.d(
                -1751271911,
                ContactsListContent(
                    pendingFlag,
                    titleState,
                    pendingPages,
                    errorState,
                    pageCount,
                    visibility,
                    pendingContacts,
                    keyState,
                    sessionState,
                    selectedContact,
                    pendingContact,
                    pendingContactState,
                    navigation,
                    pages,
                    contacts,
                    requests,
                    contentModifier,
                    sheetState,
                    scope,
                ),
                composerImpl,
            )
            // modifier, topBar, bottomBar and content are the only non-default arguments.
            R.l3_2.a(modifier, topBar, bottomBar, null, null, 0, 0L, 0L, null, content, composerImpl, 805306800, 504)
            // Both values are read before the block is registered and passed to V.r_2.h alongside
            // it.
            val contactList = pendingContacts.value as List<*>?
            val currentPending = pendingContactState.value as PendingContact?
            composerImpl.c0(-1633490746)
            val listChanged = composerImpl.g(pendingContacts)
            var refreshEffect = composerImpl.Q()
            // PendingContactRefreshEffect is rebuilt only when pendingContacts changes.
            // pendingContactState is captured but is not a key.
            if (listChanged || refreshEffect === empty) {
                refreshEffect = PendingContactRefreshEffect(pendingContactState, pendingContacts)
                composerImpl.n0(refreshEffect)
            }
            val refreshBlock = refreshEffect as suspend CoroutineScope.() -> Unit
            composerImpl.q(false)
            V.r_2.h(contactList, currentPending, refreshBlock, composerImpl)
            // Read again after the block is registered, and used to decide whether the confirm
            // dialog appears.
            val dialogContact = pendingContactState.value as PendingContact?
            composerImpl.c0(-2129718721)
            // The c0(-2129718721) group is closed after this check whether or not the dialog is
            // shown.
            if (dialogContact != null) {
                composerImpl.c0(-1224400529)
                val flagChanged = composerImpl.g(pendingFlag)
                // Non-short-circuit `or` runs all four change checks. The confirm action captures
                // those four values plus pendingContactState.
                val keysChanged = flagChanged or composerImpl.g(pendingContacts) or composerImpl.i(dialogContact) or
                    composerImpl.i(navigation)
                var onConfirm = composerImpl.Q()
                if (keysChanged || onConfirm === empty) {
                    val action = PendingContactAction(navigation, dialogContact, pendingContactState, pendingFlag, pendingContacts, 2)
                    composerImpl.n0(action)
                    onConfirm = action
                }
                val onConfirmAction = onConfirm as () -> Unit
                // StateAction(pendingContactState, 28) is built once and never rebuilt.
                var onDismiss = ComposeHelpers.nextRememberedValue(5004770, composerImpl, false)
                if (onDismiss === empty) {
                    onDismiss = StateAction(pendingContactState, 28)
                    composerImpl.n0(onDismiss)
                }
                val onDismissAction = onDismiss as () -> Unit
                composerImpl.q(false)
                PendingContactDialog(dialogContact, onConfirmAction, onDismissAction, composerImpl, 384)
            }
            composerImpl.q(false)
            // Independent of the dialog above, so both dialogs are composed in the same pass when
            // both holders are non-null.
            val shownContact = pendingContact.value as PendingContact?
            if (shownContact != null) {
                composerImpl.c0(5004770)
                var onDismiss = composerImpl.Q()
                if (onDismiss === empty) {
                    // StateAction(pendingContact, 29) is also built once. Code 29 differs from the
                    // 28 used for pendingContactState.
                    onDismiss = StateAction(pendingContact, 29)
                    composerImpl.n0(onDismiss)
                }
                val onDismissAction = onDismiss as () -> Unit
                composerImpl.q(false)
                // Takes onDismissAction and two f0.j_2.d contents: R.F1_2, built from navigation,
                // shownContact and pendingContact, and R.r2_2, built from pendingContact. The icon
                // and title come from ContactsScreenComposables.
                R.c3_2.a(
                    onDismissAction,
                    f0.j_2.d(1320309103, R.F1_2(navigation, shownContact, pendingContact, 5), composerImpl),
                    null,
                    f0.j_2.d(-778434899, R.r2_2(pendingContact, 7), composerImpl),
                    ContactsScreenComposables.dialogIcon,
                    ContactsScreenComposables.dialogTitle,
                    null,
                    0L,
                    0L,
                    0L,
                    0L,
                    0.0f,
                    null,
                    composerImpl,
                    1772598,
                    16276,
                )
            }
        }
    }
}
