/*
 * Unblocks one contact through the API when invoked. On success it updates the shared blocked list
 * and shows the toast. On error it only logs the code and leaves the list as it was.
 */
package app.quabedex.pages2

import androidx.compose.runtime.MutableState
import app.quabedex.pages.ToastController
import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.LogPrivacyFormatter
import app.quabedex.services.Logger

internal class UnblockContactCoroutine(
  private val contact: BlockedContact,
  private val message: String,
  private val blockedListState: MutableState<List<BlockedContact>>,
) {
  suspend operator fun invoke() {
    when (val result = API.contactUnblock(contact.id)) {
      is ApiResult.Success -> {
        // Filtering by id removes every entry with that id, so duplicates of the contact also
        // disappear.
        blockedListState.value = blockedListState.value.filter { it.id != contact.id }
        ToastController.showSuccess(message)
      }
      is ApiResult.Error -> {
        Logger.error(
            LogPrivacyFormatter.apiResultError("Unblock failed", result.code),
            "BlockedList",
        )
      }
    }
  }
}
