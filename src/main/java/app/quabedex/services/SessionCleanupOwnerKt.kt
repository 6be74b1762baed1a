@file:JvmName("SessionCleanupOwnerKt")

package app.quabedex.services

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

suspend fun <T> completeSessionCleanup(
    owner: SessionCleanupOwner,
    cleanup: suspend (Pair<String, String>) -> ApiResult<T>,
): ApiResult<T> {
    // Without a captured session the cleanup never runs, and the caller gets an error result
    // instead.
    val auth = owner.auth ?: return ApiResult.Error("not_logged_in", "Not logged in")
    // Runs to completion on the main thread even if the caller is cancelled.
    return withContext(NonCancellable + Dispatchers.Main.immediate) { cleanup(auth) }
}
