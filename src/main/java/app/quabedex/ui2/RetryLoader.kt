/*
 * When retries is above zero, page and error states are reset through SessionFlags.updateStates
 * with null and the list scrolls back to its first item; otherwise run does nothing.
 */
package app.quabedex.ui2

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

class RetryLoader(private val retries: Int, private val listState: LazyListState, private val pageState: MutableState<*>, private val errorState: MutableState<*>) {
    suspend fun run() { if (retries > 0) { SessionFlags.updateStates(pageState, errorState, null); listState.scrollToItem(0) }
    }
}
