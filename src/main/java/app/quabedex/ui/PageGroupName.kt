package app.quabedex.ui

import androidx.compose.runtime.mutableStateOf
import app.quabedex.models.PageDelivery

/**
 * The draft of the page send sheet: the message typed and the delivery chosen. [active] tells
 * whether the draft is still live (the sheet reads an empty message and CALL otherwise); the send
 * button needs it live and the message within [MAX_MESSAGE] characters (the sheet's "Max 200
 * characters").
 */
class PageGroupName(private val active: () -> Boolean) {
    val nameState = mutableStateOf("")
    val modeState = mutableStateOf(PageDelivery.CALL)

    fun isActive(): Boolean = active()

    fun isConditionMet(): Boolean = isActive() && nameState.value.length <= MAX_MESSAGE

    companion object {
        const val MAX_MESSAGE = 200
    }
}
