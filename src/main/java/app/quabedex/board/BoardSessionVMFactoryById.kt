/*
 * Builds a BoardSessionVM for an existing session id, ignoring which class was asked for.
 */
package app.quabedex.board

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class BoardSessionVMFactoryById(
    private val sessionId: Long,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        BoardSessionVM(sessionId = sessionId) as T
}
