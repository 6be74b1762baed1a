package app.quabedex.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import app.quabedex.models.Page
import app.quabedex.services.API
import app.quabedex.services.ApiResult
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

/** The group's page history, newest load only (an outdated or failed load keeps nothing new: empty). */
internal suspend fun PageRefreshRequest.load(groupId: Int): List<Any> =
    when (val result = load { API.pageHistory("group", groupId = groupId) }) {
        is ApiResult.Success -> result.data.pages.map { Page.fromJson(it) }
        else -> emptyList()
    }

/** Drops any load still running (its result is discarded). */
internal fun PageRefreshRequest.cancel() = invalidate()
