/*
 * Supplies the ViewModel factory that builds a BoardSessionVM for a given session id, ignoring the
 * requested class.
 */
package app.quabedex.board

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

private class SessionFactory(
    private val sessionId: Long,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return BoardSessionVM(sessionId) as T
    }
}
