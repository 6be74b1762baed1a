/*
 * Fills a lazy list with a group's page history: an optional error card with a retry action at the
 * top, one keyed row per page, and a trailing spacer. The constructor captures the state and
 * callbacks, and invoking the object with a LazyListScope emits the items, so an instance can go
 * wherever a list-content lambda is expected.
 */
package app.quabedex.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.quabedex.models.Page
import app.quabedex.services.GroupPageActions

class GroupPageContent(
    private val errorMessage: String?,
    private val history: List<Page>,
    private val onRetry: () -> Unit,
    private val groupId: Long,
    private val onBack: () -> Unit,
    private val isLoading: Boolean,
    private val onReply: (Page) -> Unit,
    private val onDelete: (Page) -> Unit,
    private val expandedIds: Set<Long>,
    private val onReport: (Page) -> Unit,
    private val onSelect: (Page) -> Unit,
    private val actions: GroupPageActions,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        val errMsg = errorMessage
        if (errMsg != null) {
            // The fixed string key keeps the error card apart from the page rows, whose keys are
            // Long ids, so the two kinds of key cannot collide.
            lazyColumn.item(key = "history_error") {
                PageErrorCard(errMsg, onRetry = onRetry)
            }
        }
        // Rows are keyed by page.id so item state follows a page when history changes; Compose
        // rejects duplicate keys, so ids must be unique within history.
        lazyColumn.items(
            items = history,
            key = { page -> page.id },
        ) { page ->
            PageItemContent(
                page = page,
                groupId = groupId,
                onRetry = onRetry,
                onOpen = onBack,
                highlight = isLoading,
                onSnapshotTap = onReply,
                onSnapshotLongTap = onDelete,
                selectedIds = expandedIds,
                onItemTap = onReport,
                onItemLongTap = onSelect,
                groupActions = actions
            )
        }
        // An unkeyed 16dp spacer after the last row leaves room at the bottom of the list.
        lazyColumn.item {
            Spacer(Modifier.height(16.dp))
        }
    }
}
