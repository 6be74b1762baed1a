/*
 * Layout callback that stores the latest coordinates in selected and records their bounds in
 * owner.zoneRegistry. Each call overwrites the previous value.
 */
package app.quabedex.pages

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates

class AlertStateCallback(
    val owner: WebSignInVMState,
    val selected: MutableState<LayoutCoordinates?>,
    val index: Int,
) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        // Index 0 records under PrimaryZone; every other index, such as 1, 2 or −1, records under
        // SecondaryZone.
        when (index) {
            0 -> {
                selected.value = coordinates
                owner.zoneRegistry.record(PrimaryZone, boundsOf(coordinates))
            }
            else -> {
                selected.value = coordinates
                owner.zoneRegistry.record(SecondaryZone, boundsOf(coordinates))
            }
        }
    }
}
