/*
 * Measures hold-zone geometry against the attached anchor: the pointer element's bounds, one
 * bounds per frame and the optional extra bounds, each from boundsBetween.
 */
package app.quabedex.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates

private class HoldZoneFramesProvider(
    private val frames: Array<LayoutCoordinates>,
    private val anchor: MutableState<LayoutCoordinates?>,
    private val pointer: MutableState<LayoutCoordinates?>,
    private val extra: MutableState<LayoutCoordinates?>
) : () -> HoldZoneFrames? {
    override fun invoke(): HoldZoneFrames? {
        // Returns null when the anchor is missing or detached, or when the pointer's bounds cannot
        // be computed.
        val base = anchor.value?.takeIf { it.isAttached } ?: return null

        val element = boundsBetween(
            base,
            pointer.value
        ) ?: return null
        // A frame with no bounds becomes an all-zero snapshot, so regions stays matched to frames
        // by index.
        val regions = frames.map {
            boundsBetween(
                base,
                it
            ) ?: HoldZoneSnapshot(0f, 0f, 0f, 0f)
        }
        return HoldZoneFrames(
            element,
            regions,
            boundsBetween(
                base,
                extra.value
            )
        )
    }
}
