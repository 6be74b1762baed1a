/*
 * Holds an access code, its active flag, and an observable error-visibility flag.
 */
package app.quabedex.pages

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

class AccessCode(
    val code: String,
    val active: Boolean,
) {
    val errorShown: MutableState<Boolean> = mutableStateOf(false)
}
