/*
 * A zero-argument function object whose behavior is picked by mode, which is set by whichever
 * constructor ran. The node, coordinates and bounds constructor makes invoke delegate to x.i_2.R0.
 * The frame-array constructor makes invoke build a map of window boxes from
 * SendSlideAlert.windowBox. Both store their arguments in the untyped subject, first and second
 * fields, and invoke casts them back. Those casts only hold because mode always matches the
 * constructor that filled the fields.
 */
package app.exit

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

/**
 * Mode 0 collects window boxes keyed by hold zone, caption and reason index;
 * mode 1 resolves the local rectangle for bring-into-view.
 */
class WindowBoxesSupplier : FunctionReferenceImpl, () -> Any? {
    /**
     * invoke tests only for 0; every other value, including the 1 set here, takes the delegating
     * branch.
     */
    val mode: Int
    val subject: Any?
    val first: Any?
    val second: Any?

    constructor(
        node: x.i_2,
        coordinates: L0.k0_2,
        bounds: F0.e_2,
    ) : super(
        0,
        Intrinsics.Kotlin::class.java,
        "localRect",
        "bringIntoView\$localRect(Landroidx/compose/foundation/relocation/BringIntoViewResponderNode;Landroidx/compose/ui/layout/LayoutCoordinates;Lkotlin/jvm/functions/Function0;)Landroidx/compose/ui/geometry/Rect;",
        0,
    ) {
        mode = 1
        subject = node
        first = coordinates
        second = bounds
    }

    constructor(
        reasonFrames: Array<LayoutCoordinates?>,
        holdZoneFrame: MutableState<LayoutCoordinates?>,
        caption: MutableState<LayoutCoordinates?>,
    ) : super(
        0,
        Intrinsics.Kotlin::class.java,
        "_windowBoxes",
        "HoldToPageButton_N0d4Yw0\$_windowBoxes([Landroidx/compose/ui/layout/LayoutCoordinates;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;)Ljava/util/Map;",
        0,
    ) {
        mode = 0
        subject = reasonFrames
        first = holdZoneFrame
        second = caption
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        when (mode) {
            0 -> {
                val holdZoneFrame = first as MutableState<LayoutCoordinates?>
                val caption = second as MutableState<LayoutCoordinates?>
                val reasonFrames = subject as Array<LayoutCoordinates?>
                // Only attached frames add entries. For example, with an attached hold zone, a
                // detached caption and reason frames [attached, null, attached], the map holds
                // HoldZoneBoxKey, ReasonBoxKey(0) and ReasonBoxKey(2). If nothing is attached, the
                // map is empty.
                return buildMap<Any, HoldZoneBox> {
                    holdZoneFrame.value
                        ?.takeIf(LayoutCoordinates::isAttached)
                        ?.let { zone: LayoutCoordinates ->
                            put(HoldZoneBoxKey, SendSlideAlert.windowBox(zone))
                        }
                    caption.value
                        ?.takeIf(LayoutCoordinates::isAttached)
                        ?.let { text: LayoutCoordinates ->
                            put(CaptionBoxKey, SendSlideAlert.windowBox(text))
                        }
                    // index advances for every slot, including null or detached ones, so each
                    // ReasonBoxKey id equals the frame's array position.
                    var index = 0
                    for (frame: LayoutCoordinates? in reasonFrames) {
                        val id: Int = index++
                        frame?.takeIf(LayoutCoordinates::isAttached)?.let { attached: LayoutCoordinates ->
                            put(ReasonBoxKey(id), SendSlideAlert.windowBox(attached))
                        }
                    }
                }
            }

            else -> return x.i_2.R0(subject as x.i_2, first as L0.k0_2, second as F0.e_2)
        }
    }
}
