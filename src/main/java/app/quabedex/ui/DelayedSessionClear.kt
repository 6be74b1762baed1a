/*
 * Whenever the item count changes to a positive value, clears the shared selection and scrolls the
 * list back to its first item.
 */
package app.quabedex.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState

@Composable
private fun DelayedSessionClear(
    itemCount: Int,
    listState: LazyListState,
    selection: MutableState<Any?>
) {
    LaunchedEffect(itemCount) {
        // A count of zero leaves selection and scroll position alone, since there is no item 0 to
        // scroll to.
        if (itemCount > 0) {
            selection.value = null
            listState.scrollToItem(0)
        }
    }
}
