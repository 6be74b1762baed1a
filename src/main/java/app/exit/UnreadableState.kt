/*
 * Holds one unreadable message's code and a toggleable observable lock flag.
 */
package app.exit

import androidx.compose.runtime.mutableStateOf

class UnreadableState(val code: String, val showDetails: Boolean) {

    /**
     * Starts false, and Compose recomposes readers whenever toggle flips it.
     */
    val locked = mutableStateOf(false)

    fun toggle() {
        locked.value = !locked.value
    }
}
