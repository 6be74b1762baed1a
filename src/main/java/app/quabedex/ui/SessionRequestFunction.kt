package app.quabedex.ui

import androidx.lifecycle.viewModelScope
import app.quabedex.contacts.PagesViewModel
import app.quabedex.services.AuthMgr
import kotlinx.coroutines.launch

/** Cancels a sent page; does nothing while there is no session. */
fun PagesViewModel.cancelSentPage(pageId: Int, onResult: (Boolean) -> Unit) {
    // Without a session onResult is never called, so callers must not wait on it.
    val session = AuthMgr.session ?: return
    viewModelScope.launch {
        onResult(cancelPage(session, pageId))
    }
}
