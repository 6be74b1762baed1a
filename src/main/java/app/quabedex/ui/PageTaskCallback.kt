/*
 * Builds the callbacks that page screens hand to asynchronous work. groupPageCallback adds a page
 * id to the handled set, then starts a group page refresh. pageTaskCallback handles a Page task
 * outcome in a fixed order: it releases the view model's job slot, records contact activity, may
 * refresh, and calls onOutcome last for every outcome.
 */
package app.quabedex.ui

import androidx.compose.runtime.MutableState
import app.quabedex.contacts.ContactsViewModel
import app.quabedex.contacts.PageTarget
import app.quabedex.contacts.PageTaskContext
import app.quabedex.contacts.PageTaskOutcome
import app.quabedex.contacts.PagesViewModel
import app.quabedex.models.Group
import app.quabedex.services.AuthMgr
import app.quabedex.services.ContactActivityTicket
import app.quabedex.services.Logger
import app.quabedex.services.PageRefreshRequest
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/** Adds the page id to [handledPageIds] and refreshes the group's pages. */
internal fun groupPageCallback(
    handledPageIds: MutableState<Set<Int>>,
    scope: CoroutineScope,
    request: PageRefreshRequest,
    isRefreshing: MutableState<Boolean>,
    refreshError: MutableState<String?>,
    group: Group,
    lastRefresh: MutableState<Long?>,
): (Int) -> Unit = { pageId ->
    handledPageIds.value = handledPageIds.value + pageId
    refreshGroupPages(isRefreshing, refreshError, lastRefresh, group, request, scope)
}

/**
 * Handles a Page task's outcome: clears the view model's task job if it is still [job], records
 * contact activity for a delivered task whose session is unchanged, and forwards the outcome.
 */
internal fun pageTaskCallback(
    viewModel: PagesViewModel,
    job: Job,
    taskContext: PageTaskContext,
    refreshOnDelivery: Ref.BooleanRef,
    onRefresh: () -> Unit,
    onOutcome: (PageTaskOutcome) -> Unit,
    ticket: ContactActivityTicket,
): (PageTaskOutcome) -> Unit = { outcome ->
    val current = viewModel.taskJob
    if (current === job) {
        // The job is compared by identity, so an outcome from a superseded job leaves a newer job
        // in place.
        current?.cancel()
        viewModel.taskJob = null
    }
    val delivered = outcome is PageTaskOutcome.Delivered
    if (delivered) {
        val session = AuthMgr.session
        // Activity is recorded only when the current session is the very object the task started
        // with. A result that arrives after the session has changed is not credited.
        if (session === taskContext.session) {
            val target = taskContext.target as? PageTarget.Contact
            if (target != null) {
                ContactsViewModel.shared.recordActivity(target.contactId, ticket)
            }
        }
    }
    if (outcome == PageTaskOutcome.Retired) {
        Logger.info("Original Page task retired; result delivery skipped", "PagesVM")
    }
    if (delivered && refreshOnDelivery.element) {
        // The flag is read when the outcome arrives, not when the callback is built. The refresh
        // runs before onOutcome.
        onRefresh()
    }
    onOutcome(outcome)
}
