/*
 * Draws a hue-by-lightness colour field with a cursor ring at the current colour, and wires it to
 * drag input and two accessibility actions. The colour and both callbacks are wrapped in
 * rememberUpdatedState, so the pointerInput block and the custom actions read fresh values when
 * they run. Each accessibility action changes one axis through onChange and then calls onCommit,
 * as a drag release does.
 */
package app.quabedex.board

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.dp
import localization.BoardStyleLabels
import theme.appTheme

@Composable
fun BoardStylePalette(
    hsv: BoardStyleHSV,
    modifier: Modifier,
    onChange: (BoardStyleHSV) -> Unit,
    onCommit: () -> Unit,
) {
    val current = rememberUpdatedState(hsv)
    val change = rememberUpdatedState(onChange)
    val commit = rememberUpdatedState(onCommit)
    val paletteDescription = BoardStyleLabels.text("Color")
    val hueLabel = BoardStyleLabels.text("Hue")
    val brightnessLabel = BoardStyleLabels.text("Brightness")
    val paletteDragModifier = modifier
        .clip(appTheme.shape)
        .testTag("board.style.palette")
        .semantics(mergeDescendants = false) {
            contentDescription = paletteDescription
            stateDescription = BoardToolStyleStore.color(hsv)
            customActions = listOf(
                CustomAccessibilityAction(hueLabel) {
                    // shiftHue takes the change callback first, unlike adjustBrightness, so the
                    // argument order must follow each signature.
                    shiftHue(change.value, current.value, commit.value)
                },
                CustomAccessibilityAction(brightnessLabel) {
                    adjustBrightness(current.value, change.value, commit.value)
                },
            )
        }
        .pointerInput(Unit) {
            trackPaletteDrag(current, change, commit)
        }
    Canvas(modifier = paletteDragModifier) {
        drawPaletteCanvas(hsv)
    }
}

// Steps the lightness up, clamped at 1; at full lightness it wraps back to 0.
private fun adjustBrightness(
    draftHsv: BoardStyleHSV,
    currentOnChange: (BoardStyleHSV) -> Unit,
    currentOnCommit: () -> Unit,
): Boolean {
    // Example: lightness 0.97 becomes 1.0 after clamping, and the next action at 1.0 drops it to
    // 0.
    val lightness = BoardToolStyleStore.paletteLightness(draftHsv)
    val newValue = when {
        lightness < 1f -> (lightness + boardPaletteAccessibilityStep).coerceAtMost(1f)
        else -> 0f
    }
    currentOnChange(
        BoardToolStyleStore.paletteValue(
            hue = draftHsv.hue,
            value = newValue,
        ),
    )
    currentOnCommit()
    // Returning true reports the accessibility action as handled.
    return true
}

private fun shiftHue(
    currentOnChange: (BoardStyleHSV) -> Unit,
    draftHsv: BoardStyleHSV,
    currentOnCommit: () -> Unit,
): Boolean {
    currentOnChange(
        BoardToolStyleStore.paletteValue(
            hue = (draftHsv.hue + 18f) % 360f,
            value = BoardToolStyleStore.paletteLightness(draftHsv),
        ),
    )
    currentOnCommit()
    return true
}

private fun DrawScope.drawPaletteCanvas(hsv: BoardStyleHSV) {
        // Red at both ends covers hue 0 on the left edge and 360 on the right.
        drawRect(
            brush = Brush.horizontalGradient(
                listOf(
                    Color.Red,
                    Color.Yellow,
                    Color.Green,
                    Color.Cyan,
                    Color.Blue,
                    Color.Magenta,
                    Color.Red,
                ),
            ),
        )
        // The overlay lightens the top and darkens the bottom, matching value 1 at the top in the
        // drag mapping.
        drawRect(
            brush = Brush.verticalGradient(
                0f to Color.White,
                0.5f to Color.Transparent,
                1f to Color.Black,
            ),
        )
        // Inverse of the drag mapping: hue 180 on a 300-wide area puts x at 150, and lightness
        // 0.75 puts y at a quarter of the height.
        val cursor = Offset(
            x = size.width * (hsv.hue / 360f),
            y = size.height * (1f - BoardToolStyleStore.paletteLightness(hsv)),
        )
        // A black ring under a white one keeps the cursor visible on both light and dark parts of
        // the field.
        drawCircle(Color.Black, radius = 7.dp.toPx(), center = cursor, style = Stroke(width = 3.dp.toPx()))
        drawCircle(Color.White, radius = 6.dp.toPx(), center = cursor, style = Stroke(width = 2.dp.toPx()))
}

/**
 * At 0.05 per action, twenty actions take lightness from 0 to 1.
 */
private const val boardPaletteAccessibilityStep = 0.05f
