/*
 * Fills a lazy list with items in a fixed order. A GroupSettingsSheet always comes first. Three
 * action items follow only when showActions is set. A reorder item is added only when showReorder
 * holds and there are at least two members. A reply item always comes last.
 */
package app.quabedex.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.quabedex.contacts.GroupsViewModel
import app.quabedex.models.Group
import app.quabedex.models.PageQuickSettings

class GroupLazyColumnContent(
    private val showActions: Boolean,
    private val showReorder: Boolean,
    private val members: List<*>,
    private val onSelect: () -> Unit,
    private val viewModel: GroupsViewModel,
    private val group: Group,
    private val isEditable: Boolean,
    private val isLocked: Boolean,
    private val nameState: MutableState<String>,
    private val pageListState: MutableIntState,
    private val searchState: MutableState<PageQuickSettings>,
    private val settingsState: MutableState<Boolean>,
    private val onAction: () -> Unit,
    private val isCompact: Boolean,
    private val onDismiss: () -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        val group = group
        val nameState = nameState
        val searchState = searchState
        lazyListScope.item {
            GroupSettingsSheet(
                group,
                isEditable,
                isLocked,
                nameState,
                pageListState,
                searchState,
                onSelect = onSelect,
                showActions = showActions,
                viewModel = viewModel
            )
        }
        if (showActions) {
            lazyListScope.item { createGroupAction(nameState) }
            lazyListScope.item { keepScreenOn(pageListState) }
            lazyListScope.item { createGroupConfig(searchState) }
        }
        // With zero or one member there is nothing to reorder, so the item is skipped; two is the
        // smallest member count that adds it.
        if (showReorder && members.size > 1) {
            lazyListScope.item { getOrCreate(settingsState) }
        }
        // This item is added in every case, so the list always ends with it, whatever the flags
        // are.
        lazyListScope.item { ReplyItemContent(isCompact, onAction, onDismiss) }
    }
}
