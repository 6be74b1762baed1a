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
    LaunchedEffect(key, trigger, enabled) {
        if (enabled && seen.value != trigger) {
            seen.value = trigger
            refresh()
        }
    }
}
