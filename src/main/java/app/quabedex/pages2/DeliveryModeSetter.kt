/*
 * Sets the shared draft's delivery mode when the draft's enabled check passes: kind 0 picks a call
 * and any other kind picks a notification.
 */
package app.quabedex.pages2

import app.quabedex.models.PageDelivery

private class DeliveryModeSetter(
    private val deliveryState: PageSendDraft,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (this.kind) {
            0 -> {
                val mode = PageDelivery.CALL
                // The enabled check runs on every invoke, so a disabled draft keeps whatever mode
                // it already had.
                if (deliveryState.enabled.invoke()) {
                    deliveryState.delivery.value = mode
                }
            }
            else -> {
                val mode = PageDelivery.NOTIFICATION
                if (deliveryState.enabled.invoke()) {
                    deliveryState.delivery.value = mode
                }
            }
        }
    }
}
