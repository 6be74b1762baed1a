package app.quabedex.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import app.quabedex.services.PageRefreshRequest

/** Runs [reload] each time [revision] moves on while the group [key] stays (the first load is the caller's). */
@Composable
fun GroupHistoryLoadJob(key: String, reload: () -> Unit, revision: Long) {
    val seen = remember(key) { mutableLongStateOf(revision) }
    LaunchedEffect(key, revision) {
        if (seen.longValue != revision) {
            seen.longValue = revision
            reload()
        }
    }
}

/** Drops any load still running (its result is discarded). */
internal fun PageRefreshRequest.cancel() = invalidate()
