/*
 * Incoming pages whose author's key changed since it was last seen (page id to author), marked
 * by PageSecureAPI and read by the incoming-page screen.
 */
package app.quabedex.services

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object IncomingKeyNotices {
    private val _changed = MutableStateFlow<Map<Int, String>>(emptyMap())
    val changed: StateFlow<Map<Int, String>> = _changed.asStateFlow()

    fun mark(pageId: Int, author: String) {
        _changed.value = _changed.value + (pageId to author)
    }
}
