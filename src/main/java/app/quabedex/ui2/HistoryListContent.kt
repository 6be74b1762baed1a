/*
 * Fills a lazy list with an optional error row, one row per history item, then a fixed footer,
 * always in that order.
 */
package app.quabedex.ui2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.internal.composableLambdaInstance
import app.quabedex.services.GroupPageActions

private class HistoryListContent(
    private val errorKey: String?,
    private val historyItems: List<Any?>,
    private val onRetry: () -> Unit,
    private val timestamp: Long,
    private val onDelete: () -> Unit,
    private val isOwner: Boolean,
    private val onOpen: Function1<Any?, Unit>,
    private val onSelect: Function1<Any?, Unit>,
    private val selectedKeys: Set<String>,
    private val onLongPress: Function1<Any?, Unit>,
    private val onEdit: Function1<Any?, Unit>,
    private val actions: GroupPageActions
) : Function1<LazyListScope, Unit> {
    override fun invoke(listScope: LazyListScope) {
        // The error row uses the fixed key history_error and appears only when errorKey is
        // non-null; it shows that key and gets onRetry.
        if (errorKey != null) {
            listScope.item(
                key = "history_error",
                content = composableLambdaInstance(445474641, true, GroupScreenLambda(errorKey, onRetry, 6))
            )
        }
        val keySelector = KeySelectorLambda(17)
        val items = historyItems
        val size = items.size
        // Keys and content types are looked up by index into the same list whose size is passed,
        // so they stay aligned with the item count; an empty list emits no item rows but still the
        // footer.
        val keys = IndexedKeyLambda(keySelector, items, 18)
        val contentTypes = IndexedListGetter(10, items)
        // Each item row gets the same callbacks, the timestamp, the owner flag and the selected
        // keys.
        val itemContent = MemberNameLambda(
            items, timestamp, onRetry,
            onDelete, isOwner, onOpen, onSelect, selectedKeys, onLongPress,
            onEdit, actions
        )
        listScope.items(size, keys, contentTypes, composableLambdaInstance(802480018, true, itemContent))
        // The footer has no key and always comes after all items.
        listScope.item(content = HistoryComposables.footer)
    }
}
