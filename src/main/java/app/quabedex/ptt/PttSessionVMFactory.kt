package app.quabedex.ptt

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * [androidx.lifecycle.ViewModelProvider.Factory] that binds the VM to a specific
 * [sessionId]. Required because [PttSessionVM] has a non-empty constructor.
 */
class PttSessionVMFactory(private val sessionId: Long) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The cast is unchecked: every requested class gets a PttSessionVM, so only ask this
        // factory for that type.
        return PttSessionVM(sessionId) as T
    }
}
