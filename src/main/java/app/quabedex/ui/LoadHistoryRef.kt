/*
 * Wraps a contact and the screen's paging and loading state into a function object that takes no
 * arguments. Each invoke passes all seven captured values unchanged to loadHistory, so callers can
 * reload history without holding those references.
 */
package app.quabedex.ui

import androidx.compose.runtime.MutableState
import app.quabedex.models.Contact
import app.quabedex.services.PageRefreshRequest
import kotlinx.coroutines.CoroutineScope

/** Bound reference to the contact detail screen's `loadHistory`. */
class LoadHistoryRef(
    private val contact: Contact,
    private val scope: CoroutineScope,
    private val request: PageRefreshRequest,
    private val historyState: MutableState<List<Any>>,
    private val loadingState: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
    private val pageState: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        loadHistory(contact, scope, request, historyState, loadingState, errorState, pageState)
    }
}
