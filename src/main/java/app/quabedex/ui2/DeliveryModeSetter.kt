/*
 * Acts as a callable that sets the delivery state when the store allows it. Mode 0 selects CALL,
 * and every other mode, such as 1 or -1, selects NOTIFICATION.
 */
package app.quabedex.ui2

import app.quabedex.models.PageDelivery

class DeliveryModeSetter(
    private val store: DeliveryMethodState,
    private val mode: Int,
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> if (store.isAllowed()) store.deliveryState.value = PageDelivery.CALL
            else -> if (store.isAllowed()) store.deliveryState.value = PageDelivery.NOTIFICATION
        }
    }
}
