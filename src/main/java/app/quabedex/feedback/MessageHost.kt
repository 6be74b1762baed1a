package app.quabedex.feedback

import app.quabedex.contacts.MessageSlot
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The contacts screen's error texts, one per [MessageSlot]. [message] shows the text of the slot
 * set last; clearing that slot shows the text still held by another one, or null.
 */
class MessageHost {
    val messages = LinkedHashMap<MessageSlot, String>()

    val current = MutableStateFlow<String?>(null)

    val message: StateFlow<String?> = current.asStateFlow()

    fun show(slot: MessageSlot, text: String?) {
        messages.remove(slot)
        if (text != null) messages[slot] = text
        current.value = messages.values.lastOrNull()
    }
}
