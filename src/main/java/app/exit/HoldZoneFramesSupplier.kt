/*
 * Builds a HoldZoneFrames value from the hold zone's layout. It holds the zone's box taken against
 * the parent, one box per entry of frames taken against the zone, and the caption's box taken
 * against the zone, each from SendSlideAlert.relativeBox. It returns null when the zone state is
 * empty or detached, or when the parent box is null.
 */
package app.exit

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

class HoldZoneFramesSupplier(
        val frames: Array<LayoutCoordinates?>,
        val zone: MutableState<LayoutCoordinates?>,
        val parent: MutableState<LayoutCoordinates?>,
        val caption: MutableState<LayoutCoordinates?>,
    ) : FunctionReferenceImpl(
        0,
        Intrinsics.Kotlin::class.java,
        "_snapshotFrames",
        "HoldToPageButton_N0d4Yw0\$_snapshotFrames([Landroidx/compose/ui/layout/LayoutCoordinates;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;)Lapp/quabedex/ui/components/HoldZoneFrames;",
        0,
    ), () -> Any? {
        override fun invoke(): Any? {
            val zoneFrame: LayoutCoordinates = zone.value ?: return null
            val boxes: HoldZoneBox =
                zoneFrame.takeIf(LayoutCoordinates::isAttached)?.let { anchor: LayoutCoordinates ->
                    SendSlideAlert.relativeBox(anchor, parent.value)
                } ?: return null
            // A frame with a null box becomes an all-zero HoldZoneBox, so the list keeps the
            // length and order of frames. The caption box may stay null.
            return HoldZoneFrames(
                boxes,
                frames.map { frame ->
                    SendSlideAlert.relativeBox(zoneFrame, frame) ?: HoldZoneBox(0.0f, 0.0f, 0.0f, 0.0f)
                },
                SendSlideAlert.relativeBox(zoneFrame, caption.value),
            )
        }
    }
