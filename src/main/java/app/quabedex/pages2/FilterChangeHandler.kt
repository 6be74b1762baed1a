/*
 * Applies filter changes on the contacts screen by storing the new value in shared state and
 * clearing the view model's search when filtering is turned off or the query changes.
 */
package app.quabedex.pages2

import androidx.compose.runtime.MutableState
import app.feedback.ContactsViewModel

// kind 0 handles the on/off toggle, any other kind handles the query text
internal class FilterChangeHandler(private val viewModel: ContactsViewModel, private val state: MutableState<Any?>, private val kind: Int) : (Any) -> Unit {
    override fun invoke(value: Any) {
        when (kind) {
            0 -> {
                // A non-Boolean value here throws ClassCastException.
                val enabled = (value as Boolean)
                state.value = enabled
                if (!enabled) {
                    viewModel.clearSearch()
                }
            }
            else -> {
                val query = (value as String)
                state.value = query
                // Every query edit clears the search, including edits to an empty string.
                viewModel.clearSearch()
            }
        }
    }
}
