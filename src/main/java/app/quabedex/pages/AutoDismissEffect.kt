package app.quabedex.pages

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Waits five seconds, then clears the current message. */
val autoDismissEffect: suspend CoroutineScope.() -> Unit = {
    delay(5000L)
    ToastController.currentMessage.value = null
}
