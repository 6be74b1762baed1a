/*
 * Draws a color picker in which the horizontal position selects hue across a rainbow gradient and
 * the vertical position selects brightness, with a ring marking the current value. A touch drag
 * sends previews through onChange and calls onCommit only when the finger lifts. Any other end to
 * the gesture restores the value that was held at touch-down. Accessibility actions step the same
 * two dimensions, and each step commits at once. The caller owns the value, so the marker moves
 * only after the caller passes the new value back in.
 */
package app.quabedex.board

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.dp
import c2.b_2
import app.api.errors.p_2

@Composable
internal fun BoardStylePalette(
    value: BoardStyleHSV,
    modifier: Modifier,
    onChange: (BoardStyleHSV) -> Unit,
    onCommit: () -> Unit,
) {
    // The pointer block is keyed on Unit and never restarts, so it and the accessibility lambdas
    // read these updated states to see the latest value and callbacks.
    val currentHsv by rememberUpdatedState(value)
    val currentOnChange by rememberUpdatedState(onChange)
    val currentOnCommit by rememberUpdatedState(onCommit)
    val colorDescription = p_2.b("Color")
    val hueLabel = p_2.b("Hue")
    val lightnessLabel = p_2.b("Brightness")
    Canvas(
        modifier =
            modifier
                .clip(b_2.c)
                .testTag("board.style.palette")
                .semantics {
                    contentDescription = colorDescription
                    stateDescription = BoardToolStyleStore.color(value)
                    customActions =
                        listOf(
                            CustomAccessibilityAction(hueLabel) {
                                // Hue steps by 18 degrees and wraps, so 350 becomes 8, while the
                                // lightness is reread from the current value so it stays the same.
                                val next = (currentHsv.hue + 18f) % 360f
                                currentOnChange(BoardToolStyleStore.paletteValue(next, BoardToolStyleStore.paletteLightness(currentHsv)))
                                currentOnCommit()
                                true
                            },
                            CustomAccessibilityAction(lightnessLabel) {
                                // Steps brightness up and wraps around to 0 once it is at the top.
                                val lightness = BoardToolStyleStore.paletteLightness(currentHsv)
                                val next =
                                    if (lightness < 1f) {
                                        (lightness + boardPaletteAccessibilityStep).coerceAtMost(1f)
                                    } else {
                                        0f
                                    }
                                currentOnChange(BoardToolStyleStore.paletteValue(currentHsv.hue, next))
                                currentOnCommit()
                                true
                            },
                        )
                }.pointerInput(Unit) {
                    awaitEachGesture {
                        fun preview(offset: Offset) {
                            // Before layout the size can be zero, which would make the divisions
                            // below meaningless, so previews are skipped until then.
                            if (size.width > 0 && size.height > 0) {
                                // A touch at half the width gives hue 180, and one a quarter of
                                // the way down gives lightness 0.75, so brighter colors sit
                                // higher.
                                val hue = (offset.x / size.width).coerceIn(0f, 1f) * 360f
                                val lightness = 1f - (offset.y / size.height).coerceIn(0f, 1f)
                                currentOnChange(BoardToolStyleStore.paletteValue(hue, lightness))
                            }
                        }
                        val down = awaitFirstDown()
                        // This is captured before the first preview so the finally block can
                        // restore the value from before the drag.
                        val initialHsv = currentHsv
                        var committed = false
                        // The value from before the drag comes back unless the gesture ends with a commit.
                        try {
                            down.consume()
                            preview(down.position)
                            while (true) {
                                // The loop breaks without committing if the original pointer is
                                // missing from the event or another handler has consumed it, and
                                // the finally block also runs when the gesture coroutine is
                                // cancelled.
                                val event = awaitPointerEvent().changes.firstOrNull { it.id == down.id } ?: break
                                if (event.isConsumed) break
                                preview(event.position)
                                event.consume()
                                // The release position has already been previewed, so the commit
                                // keeps the color under the point where the finger lifted.
                                if (!event.pressed) {
                                    currentOnCommit()
                                    committed = true
                                    break
                                }
                            }
                        } finally {
                            if (!committed) {
                                currentOnChange(initialHsv)
                            }
                        }
                    }
                },
    ) {
        drawRect(
            Brush.horizontalGradient(
                listOf(Color.Red, Color.Yellow, Color.Green, Color.Cyan, Color.Blue, Color.Magenta, Color.Red),
            ),
        )
        // The overlay goes from white at the top, through clear in the middle, to black at the
        // bottom, matching lightness 1 at the top and 0 at the bottom.
        drawRect(
            Brush.verticalGradient(
                0f to Color.White,
                0.5f to Color.Transparent,
                1f to Color.Black,
            ),
        )
        // For example, hue 90 on a 400 px wide canvas puts the marker at x = 100.
        val point =
            Offset(
                size.width * (value.hue / 360f),
                size.height * (1 - BoardToolStyleStore.paletteLightness(value)),
            )
        // A black ring under a thinner white ring keeps the marker visible on both light and dark
        // areas.
        drawCircle(Color.Black, 7.dp.toPx(), point, style = Stroke(width = 3.dp.toPx()))
        drawCircle(Color.White, 6.dp.toPx(), point, style = Stroke(width = 2.dp.toPx()))
    }
}

/**
 * Starting from 0, about twenty presses reach full brightness, and the press after that wraps back
 * to 0.
 */
private const val boardPaletteAccessibilityStep = 0.05f
