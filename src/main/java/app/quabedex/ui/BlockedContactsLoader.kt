package app.quabedex.ui

import androidx.compose.runtime.MutableState
import app.quabedex.services.API
import app.quabedex.services.ApiResult
import kotlinx.coroutines.CoroutineScope
import app.quabedex.pages.ToastController

/**
 * Fetches the blocked-contact list. Sets [isLoading] true
 * for the duration of the call, populates [blockedList] from
 * the blocked rows, and shows the error message on a backend error.
 */
class BlockedContactsLoader(
    private val isLoading: MutableState<Boolean>,
    private val blockedList: MutableState<List<BlockedUser>>,
) : suspend (CoroutineScope) -> Unit {
    /**
     * isLoading is set false again after both the success and the error branch.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        isLoading.value = true
        when (val result = API.contactBlocked()) {
            is ApiResult.Success -> {
                // Rows whose safe_id is not a String are dropped. A missing or non-string nickname
                // becomes an empty string.
                blockedList.value = result.data.blocked.mapNotNull { entry ->
                    val safeId = entry["safe_id"] as? String ?: return@mapNotNull null
                    val nick = entry["nickname"] as? String ?: ""
                    BlockedUser(safeId = safeId, nickname = nick)
                }
            }
            is ApiResult.Error -> {
                // On error blockedList keeps its previous contents.
                ToastController.showDanger(result.message)
            }
        }
        isLoading.value = false
    }
}
