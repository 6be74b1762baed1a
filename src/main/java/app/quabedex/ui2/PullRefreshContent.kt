/*
 * Draws a full-size LazyColumn whose item content comes from PullRefreshSetup, built from the
 * enabled flag, the items, the group lookup, the refreshing and loading states, and the refresh
 * actions. The list scroll state and bottom padding come from the constructor.
 */
package app.quabedex.ui2

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.quabedex.actions.PullRefreshSetup
import app.quabedex.contacts.GroupsViewModel
import app.quabedex.ui.ListenerHolder

class PullRefreshContent(
    private val listState: LazyListState,
    private val listener: ListenerHolder,
    private val enabled: Boolean,
    private val refreshing: MutableState<*>,
    private val rowLookup: GroupsViewModel,
    private val loadingState: MutableState<*>,
    private val items: List<*>,
    private val onRefresh: GroupActions
) {
    @Composable
    operator fun BoxScope.invoke() {
        // The bottom content padding equals listener.bottomPadding, so the last rows can scroll
        // clear of that space.
        val pad = PaddingValues(bottom = listener.bottomPadding)
        // The content is rebuilt only when a key changes; the state holders are keys as objects
        // rather than by their current values, and listState and listener are not keys.
        val boxed = remember(enabled, refreshing, rowLookup, loadingState, items, onRefresh) {
            PullRefreshSetup(enabled, items, rowLookup, refreshing, loadingState, onRefresh)
        }
        LazyColumn(modifier = Modifier.fillMaxSize(), state = listState, contentPadding = pad, content = boxed)
    }
}
