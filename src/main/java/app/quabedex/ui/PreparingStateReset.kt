/*
 * When the shown contact is not the one a send was prepared for, cancels the PagesVM page flow
 * job, but only while its status is still PREPARING.
 */
package app.quabedex.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import app.quabedex.ui.viewmodels.PagesVM
import app.quabedex.contacts.SendStatus

@Composable
private fun PreparingStateReset(pagesViewModel: PagesVM, contactId: String?, preparedContactId: String?) {
    LaunchedEffect(key1 = contactId) {
        // A send still being prepared for another contact is cancelled.
        if (contactId != preparedContactId) {
            val pageFlow = pagesViewModel.pageFlow
            // A send past the preparing stage keeps running, and a null job is skipped.
            if (pageFlow.status.value == SendStatus.PREPARING) {
                pageFlow.job?.cancel()
            }
        }
    }
}
