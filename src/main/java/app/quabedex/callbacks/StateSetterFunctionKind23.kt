package app.quabedex.callbacks

import androidx.compose.runtime.MutableState
import app.quabedex.services.GroupSecurityNavigation

/**
 * The kind of the one-argument state lambda that built callers use (23). The decompiled dispatcher
 * with every kind (StateSetterFunction.kt) stays out of the build: its other kinds name obfuscated
 * Compose classes.
 */
class StateSetterFunction(
    @JvmField val state: MutableState<*>,
    @JvmField val kind: Int
) : (Any?) -> Any? {

    // Only kind 23 is built: the state is cleared only when it still holds this same request
    // instance; a newer request is kept (MainTabContent's group-security request).
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        val p = p1 as GroupSecurityNavigation.Request
        val current = state.value as GroupSecurityNavigation.Request?
        if (current === p) (state as MutableState<Any?>).value = null
        return Unit
    }
}
