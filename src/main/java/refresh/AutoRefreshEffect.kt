package refresh

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

/**
 * Runs [refresh] again each time [trigger] moves on for the same [key] while [enabled] (the first
 * load is the caller's); a change seen while not enabled runs it once enabled again.
 */
@Composable
fun AutoRefreshEffect(key: Any, refresh: () -> Unit, trigger: Any?, enabled: Boolean) {
    val seen = remember(key) { mutableStateOf(trigger) }
    val pending = remember(key) { mutableStateOf(false) }
    LaunchedEffect(key, trigger, enabled) {
        // A change is noted even while not enabled, so one that returns to the last seen value
        // (a gate closed and opened again) still runs it.
        if (seen.value != trigger) {
            seen.value = trigger
            pending.value = true
        }
        if (enabled && pending.value) {
            pending.value = false
            refresh()
        }
    }
}
