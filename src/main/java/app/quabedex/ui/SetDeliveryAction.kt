/*
 * Callable that sets the delivery mode, but only while the owner's condition holds. Kind 0 chooses
 * CALL; any other kind chooses NOTIFICATION.
 */
package app.quabedex.ui

import app.quabedex.models.PageDelivery

class SetDeliveryAction(
    private val owner: DeliveryModeState,
    private val kind: Int
) : () -> Unit {
    override operator fun invoke() {
        val nextMode = if (kind == 0) PageDelivery.CALL else PageDelivery.NOTIFICATION
        if (owner.condition()) owner.modeState.value = nextMode
    }
}
