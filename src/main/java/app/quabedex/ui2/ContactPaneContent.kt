/*
 * Renders the contact pane as a Compose content lambda that receives an animated-content scope and
 * the current contact. Each callback it builds is cached in the composer's remembered slots and
 * rebuilt only when the states or view model it captures change, so recompositions reuse the same
 * lambda instances. The list branch collects PagePollingMgr.pendingPages, hands it and most
 * constructor states to the scaffold content, then runs a LaunchedEffect keyed on the pending list
 * and the pending contact. Two dialogs follow, each shown only while its own pending-contact state
 * holds a non-null value.
 */
package app.quabedex.ui2

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Modifier
import app.quabedex.contacts.ContactsViewModel
import app.quabedex.contacts.PagesViewModel
import app.quabedex.models.Contact
import app.quabedex.models.PendingContact
import app.quabedex.services.PagePollingMgr
import kotlinx.coroutines.CoroutineScope

/**
 * 右侧联系人面板。
 *
 * - contact != null: 显示联系人详情
 * - contact == null: 显示联系人列表（Scaffold）以及待确认联系人的对话框
 */
private class ContactPaneContent(
    private val actions: ContactsViewModel,
    private val contactRepo: PagesViewModel,
    private val navigator: Modifier,
    private val selectedContactState: MutableState<Any?>,
    private val pendingContactState: MutableState<Any?>,
    private val pendingListState: MutableState<Any?>,
    private val pageState: MutableState<Any?>,
    private val dialogHost: JobCanceller,
    private val contactState: MutableState<Any?>,
    private val toaster: Toaster,
    private val infoState: MutableState<Any?>,
    private val detailState: MutableState<Any?>,
    private val deleteState: MutableState<Any?>,
    private val filterState: MutableState<Any?>,
    private val selectedPendingState: MutableState<Any?>,
    private val coroutineScope: LazyListState,
    private val loadingState: MutableState<Any?>,
    private val sortState: MutableState<Any?>,
    private val scope: CoroutineScope,
    private val groups: List<Any?>,
    private val queryState: MutableState<Any?>,
    private val activeContact: Contact?,
    private val dismissState: MutableState<Any?>,
    val memberLists: List<Any?>,
    val pendingLists: List<Any?>,
    val pendingContactFlow: MutableState<Any?>,
    val pendingContactValue: MutableState<Any?>,
) : Function4<AnimatedContentScope, Contact?, Composer, Int, Unit> {
    /**
     * Called with the target contact for each animated state; of the caller's change bits in
     * changed, only a shifted and masked slice is passed on to the detail screen.
     */
    override fun invoke(
        scope: AnimatedContentScope,
        contact: Contact?,
        composer: Composer,
        changed: Int
    ) {
        // This outer replace group is closed separately in each branch: after the detail screen
        // when a contact is present, and at once in the list branch, so the list composables sit
        // outside it.
        composer.startReplaceGroup(-2130185749)
        // Composer.Empty marks a slot that has never held a remembered value; each cache check
        // below compares against it.
        val empty = Composer.Empty
        val selected = selectedContactState
        val viewModel = actions

        if (contact != null) {
            composer.startReplaceGroup(-1746271574)
            // The dismiss callback is rebuilt only when the selected-contact state object or the
            // view model instance changes, so the detail screen keeps the same lambda identity
            // otherwise.
            val dismissInvalid = composer.changed(selected) or composer.changedInstance(viewModel)
            var dismissValue = composer.rememberedValue()
            if (dismissInvalid || dismissValue == empty) {
                dismissValue = DismissAction(viewModel, pageState, selected, 1)
                composer.updateRememberedValue(dismissValue)
            }
            val onDismiss = dismissValue as () -> Unit
            composer.endReplaceGroup()
            composer.startReplaceGroup(-1746271574)
            val pending = pendingContactState
            // Keyed on the pending and selected states only; pageState is captured but is not part
            // of the key.
            val actionInvalid = composer.changed(pending) or composer.changed(selected)
            var actionValue = composer.rememberedValue()
            if (actionInvalid || actionValue == empty) {
                actionValue = ActionTask(pending, pageState, selected, 12)
                composer.updateRememberedValue(actionValue)
            }
            val onAction = actionValue as () -> Unit
            composer.endReplaceGroup()
            // Only the detail screen is drawn in this branch: no scaffold, effect or dialogs.
            ContactDetailScreen(
                contact,
                actions,
                contactRepo,
                navigator,
                onDismiss,
                onAction,
                composer,
                changed shr 3 and 14,
            )
            composer.endReplaceGroup()
        } else {
            composer.endReplaceGroup()
            // Collected as Compose state so the top bar recomposes whenever the pending pages flow
            // emits.
            val pendingPages = PagePollingMgr.pendingPages.collectAsState(composer, 0)
            // Computed once here and shared by the floating button and the scaffold content.
            val widthModifier = rememberWidthModifier(composer)
            // Each slot lambda is remembered under its own key, so the scaffold receives stable
            // composable instances across recompositions.
            val topBar = rememberComposableLambda(-1537854268, true, ScreenLambda(pendingPages, 6), composer)
            val floatingButton =
                rememberComposableLambda(-1941602335, true, FloatingButtonLambda(9, widthModifier), composer)
            val content = rememberComposableLambda(
                -1751271911,
                true,
                ContactsScaffoldContent(
                    actions, dialogHost, contactState, toaster, infoState, detailState, deleteState,
                    filterState, selectedPendingState, coroutineScope, widthModifier, loadingState,
                    pendingPages, sortState, this.scope, pendingContactState, selectedContactState, groups,
                    queryState, activeContact, dismissState, pendingListState, memberLists, pendingLists,
                    pageState, pendingContactFlow, pendingContactValue
                ),
                composer
            )
            // The scaffold gets the top bar, the floating button and the content built above; the
            // content lambda carries the remaining constructor states.
            Scaffold(
                navigator, topBar, null, null, floatingButton, 2, 0L, 0L, null, content,
                composer, 805330992, 460
            )

            val pendingList = pendingListState
            // These casts need pendingListState to hold a List and pendingContactValue to hold a
            // PendingContact or null; any other value throws ClassCastException.
            val listValue = pendingList.value as List<*>
            val pendingValueState = pendingContactValue
            val pendingValue = pendingValueState.value as PendingContact?
            composer.startReplaceGroup(-1633490746)
            // The effect body is rebuilt only when the pending list state object changes, while
            // the LaunchedEffect below restarts whenever the list value or the pending contact
            // value changes.
            val effectInvalid = composer.changed(pendingList)
            var effectValue = composer.rememberedValue()
            if (effectInvalid || effectValue == empty) {
                effectValue = PendingContactEffect(pendingValueState, pendingList, null)
                composer.updateRememberedValue(effectValue)
            }
            val effect = effectValue as suspend CoroutineScope.() -> Unit
            composer.endReplaceGroup()
            // When listValue or pendingValue differs from the previous composition, the running
            // effect is cancelled and a new one started.
            LaunchedEffect(listValue, pendingValue, effect, composer)

            // Read again after the effect so the dialog reflects the current value of the same
            // state.
            val pendingContact = pendingValueState.value as PendingContact?
            composer.startReplaceGroup(-2129748513)
            if (pendingContact != null) {
                composer.startReplaceGroup(-1224400529)
                val selectedPending = selectedPendingState
                // The confirm callback also depends on the pending contact instance and the view
                // model, so each new pending contact gets a new callback.
                val confirmInvalid = composer.changed(selectedPending) or composer.changed(pendingList) or
                    composer.changedInstance(pendingContact) or composer.changedInstance(actions)
                var confirmValue = composer.rememberedValue()
                if (confirmInvalid || confirmValue == empty) {
                    confirmValue = ConfirmPendingAction(
                        actions, pendingContact, pendingValueState, selectedPending, pendingList
                    )
                    composer.updateRememberedValue(confirmValue)
                }
                val onConfirm = confirmValue as () -> Unit
                composer.endReplaceGroup()
                composer.startReplaceGroup(5004770)
                var closeValue = composer.rememberedValue()
                // This close callback has no keys: it is created once for the slot and reused
                // while this group stays in the composition.
                if (closeValue == empty) {
                    closeValue = DialogDismissAction(pendingValueState, 2)
                    composer.updateRememberedValue(closeValue)
                }
                val onClose = closeValue as () -> Unit
                composer.endReplaceGroup()
                PendingContactDialog(pendingContact, onConfirm, onClose, composer, 384)
            }
            composer.endReplaceGroup()

            // A second, independent pending contact in pendingContactFlow drives a plain
            // AlertDialog, shown only while that value is non-null.
            val keepState = pendingContactFlow
            val keepContact = keepState.value as PendingContact?
            if (keepContact != null) {
                composer.startReplaceGroup(5004770)
                var closeValue = composer.rememberedValue()
                if (closeValue == empty) {
                    closeValue = DialogDismissAction(keepState, 3)
                    composer.updateRememberedValue(closeValue)
                }
                val onClose = closeValue as () -> Unit
                composer.endReplaceGroup()
                // The confirm button is built from the view model, the contact and its state; the
                // icon and title come from shared ContactsComposables values.
                AlertDialog(
                    onClose,
                    rememberComposableLambda(
                        1320309103, true, ConfirmButtonLambda(viewModel, keepContact, keepState, 9), composer
                    ),
                    null,
                    rememberComposableLambda(-778434899, true, ScreenLambda(keepState, 7), composer),
                    ContactsComposables.dialogIcon,
                    ContactsComposables.dialogTitle,
                    null, 0L, 0L, 0L, 0L, 0.0F, null,
                    composer, 1772598, 16276
                )
            }
        }
    }
}
