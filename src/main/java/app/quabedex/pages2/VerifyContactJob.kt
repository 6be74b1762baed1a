/*
 * Resolves participantId to a contact and makes it the verification target. It dismisses first and
 * looks the id up in contactsState. If no contact matches, it clears the target and shows a toast;
 * otherwise it sets the target and resets verifiedState to false.
 */
package app.quabedex.pages2

import app.quabedex.models.Contact
import app.api.errors.AppContextHolder
import app.api.errors.StringResolver
import app.quabedex.pages.ToastController

class VerifyContactJob(
    val participantId: String?,
    val onDismiss: () -> Unit,
    val contactsState: V.d0_2<Any?>,
    val selectedContactState: V.d0_2<Any?>,
    val pendingContactState: V.d0_2<Any?>,
    val verifiedState: V.d0_2<Any?>,
) : suspend (w4.y_2) -> Unit {
    override suspend fun invoke(scope: w4.y_2) {
        // A null id ends the job before onDismiss runs, so nothing changes.
        val participantId = participantId ?: return
        onDismiss.invoke()
        // Ids are compared through getSafeId, and with duplicate ids the first matching contact
        // wins.
        val contact = (contactsState.value as List<*>)
            .firstOrNull { (it as Contact).getSafeId() == participantId } as Contact?
        if (contact == null) {
            setVerifyTarget(selectedContactState, pendingContactState, null)
            val context = AppContextHolder.context
            ToastController.show(
                if (context != null) {
                    StringResolver.resolve(
                        context,
                        "This participant is not in your contact list. Add them as a contact to verify their encryption code."
                    )
                } else {
                    "This participant is not in your contact list. Add them as a contact to verify their encryption code."
                }
            )
            return
        }
        setVerifyTarget(selectedContactState, pendingContactState, contact)
        verifiedState.value = false
    }
}
