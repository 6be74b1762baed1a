package R

import animation.AnimationSpec
import animation.Animations
import gestures.DragAnchors
import gestures.DragScope
import kotlin.jvm.internal.Ref

/** Animates from the current offset to the anchor position of [layoutInfo]. */
suspend fun animateScrollSuspend(
    scrollState: DragScope,
    itemToScroll: DragAnchors,
    layoutInfo: DragTarget,
    coroutineContext: DragStateHolder,
    maxDelta: Float,
    animationSpec: AnimationSpec,
) {
    val targetDirection = itemToScroll.positionOf(layoutInfo)
    // A NaN position means the anchors give no target, so nothing is animated.
    if (targetDirection.isNaN()) return

    // Last applied offset, shared with the per-frame step; starts at 0 while unset
    val leftOverDelta = Ref.FloatRef()
    leftOverDelta.element = if (coroutineContext.anchoredState.offset.floatValue().isNaN()) 0.0f
    else coroutineContext.anchoredState.offset.floatValue()
    val startOffset = leftOverDelta.element

    // The animation runs from startOffset to the target. DragStep shares leftOverDelta, so each
    // frame works from the last applied offset.
    Animations.animate(
        startOffset,
        targetDirection,
        maxDelta,
        animationSpec,
        DragStep(scrollState, leftOverDelta, 0),
    )
}
