/*
 * Renders the page-history list: a centred placeholder in the empty case, otherwise a full-size
 * LazyColumn whose rows all come from pageHistoryItems. Every callback, the selection set, the
 * scope, the actions and the list state pass through unchanged, so the only value this composable
 * creates is the shared clock.
 */
package app.quabedex.pages2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.quabedex.pages.ContactResolver
import app.quabedex.pages.rememberTickingTime
import app.quabedex.services.GroupPageActions
import app.quabedex.services.PageHistoryScope

@Composable
private fun PullRefreshContent(
    items: List<Any>,
    contactId: String?,
    hideEmpty: Boolean,
    onRefresh: () -> Unit,
    listState: ContactResolver,
    onLoadMore: () -> Unit,
    isRefreshing: Boolean,
    onOpenPage: (Any?) -> Unit,
    onSelectPage: (Any?) -> Unit,
    selectedIds: Set<String>,
    onDelete: (Any?) -> Unit,
    scope: PageHistoryScope,
    onClick: (Any?) -> Unit,
    onDismiss: (Any?) -> Unit,
    actions: GroupPageActions,
) {
        // Empty text only when there is nothing to show and no contact filter is set
        if (items.isEmpty() && contactId == null && !hideEmpty) {
            // The Box fills the screen so the placeholder is centred in the whole area, not just
            // at the top.
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(
                    stringResource("No page history"),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        } else {
            // One now value from rememberTickingTime(60_000L) is shared by every row built below,
            // so all rows are measured against the same instant.
            val now = rememberTickingTime(60_000L)
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                // Arguments are positional, so their order must match the parameter list of
                // pageHistoryItems; contactId comes before items here, the reverse of this
                // function's own parameters.
                pageHistoryItems(
                    contactId,
                    items,
                    onRefresh,
                    now,
                    listState,
                    onLoadMore,
                    isRefreshing,
                    onOpenPage,
                    onSelectPage,
                    selectedIds,
                    onDelete,
                    scope,
                    onClick,
                    onDismiss,
                    actions,
                )
            }
        }
}
