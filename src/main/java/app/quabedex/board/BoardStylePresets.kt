/*
 * Renders a picker of board drawing-tool presets as tappable cells, each pairing a color from
 * BoardToolStyleStore.colors with a stroke width. BoardStylePresets chooses the layout: a color
 * grid plus a separate width row when uniformWidth is set, otherwise a color-by-width matrix under
 * a header row. Every cell is drawn by BoardPresetCell, which compares its preset with current to
 * mark selection and passes the preset to onPick when tapped. The caller owns the current style
 * and must pass the picked one back in for the highlight to move.
 */
package app.quabedex.board

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.quabedex.locale.localizedString as tr
import app.quabedex.theme.AccentColor
import theme.CellShape

/**
 * Builds every cell from current, so only one axis changes per cell: color cells keep
 * current.width and width cells keep current.color.
 */
@Composable
fun BoardStylePresets(
    tool: BoardStyleTool,
    current: BoardToolStyle,
    filledAllowed: Boolean,
    uniformWidth: Boolean,
    modifier: Modifier = Modifier,
    onPick: (BoardToolStyle, Boolean) -> Unit
) {
    // 塗りつぶしの矩形は今の太さだけ
    val widths = if (tool == BoardStyleTool.RECT && filledAllowed) listOf(current.width) else BoardToolStyleStore.widths
    // In this mode a color pick and a width pick are separate taps, each producing a style that
    // changes one field of current.
    if (uniformWidth) {
        // 色は4つずつの行、太さは別の1行
        Column(
            modifier = modifier.fillMaxWidth().testTag("board.style.grid"),
            verticalArrangement = Arrangement.spacedBy(BoardStyleGeometry.rowGap)
        ) {
            // Splits the palette into rows of at most four; ten colors, for example, give rows of
            // 4, 4 and 2.
            BoardToolStyleStore.colors.chunked(4).forEach { row ->
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    for (hex in row) {
                        // The filled flag is set only for the rectangle tool with filling allowed.
                        BoardPresetCell(
                            BoardToolStyle(hex, current.width, tool == BoardStyleTool.RECT && filledAllowed),
                            current,
                            Modifier.weight(1f),
                            "board.style.color.$hex",
                            onPick
                        )
                    }
                }
            }
            // Filled shapes have no visible stroke width, so the width row is dropped entirely.
            if (!(tool == BoardStyleTool.RECT && filledAllowed)) {
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    for (width in widths) {
                        BoardPresetCell(
                            BoardToolStyle(current.color, width),
                            current,
                            Modifier.weight(1f),
                            "board.style.width.${width.toInt()}",
                            onPick
                        )
                    }
                }
            }
        }
    } else {
        // 横軸が太さ、縦軸が色のグリッド
        Column(
            modifier = modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // Header row whose first cell matches the 36.dp swatch column below, so the width
            // labels line up over their matrix columns.
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    tr("Color"),
                    modifier = Modifier.width(36.dp),
                    style = MaterialTheme.typography.labelSmall
                )
                // One weighted box per width is emitted even when its label is hidden, keeping the
                // header columns the same count as the cell columns.
                for (width in widths) {
                    Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                        // Labels truncate with toInt, so a width of 2.5 shows as "2".
                        if (!(tool == BoardStyleTool.RECT && filledAllowed)) {
                            val unitText = width.toInt().toString()
                            Text(unitText, style = MaterialTheme.typography.labelSmall)
                        }
                    }
                }
            }
            // Each row is one color and each column one width, giving colors × widths cells, or
            // one column per color for a filled rectangle.
            Column(
                modifier = Modifier.fillMaxWidth().testTag("board.style.matrix"),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                for (hex in BoardToolStyleStore.colors) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // 行頭の色見本
                        Box(modifier = Modifier.width(36.dp), contentAlignment = Alignment.Center) {
                            Box(
                                modifier = Modifier
                                    .size(30.dp, 26.dp)
                                    .clip(RoundedCornerShape(6.dp))
                                    .background(colorFromHex(hex))
                                    .border(1.dp, MaterialTheme.colorScheme.outlineVariant, RoundedCornerShape(6.dp))
                            )
                        }
                        // Cells are filled only for the rectangle tool with filling allowed; any
                        // other tool gets stroke samples even when filledAllowed is true.
                        for (width in widths) {
                            BoardPresetCell(
                                BoardToolStyle(hex, width, tool == BoardStyleTool.RECT && filledAllowed),
                                current,
                                Modifier.weight(1f),
                                "board.style.preset.$hex.${width.toInt()}",
                                onPick
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws one preset as a square hit target showing either a filled block or a stroke sample,
 * highlighted when it equals the active style.
 */
@Composable
private fun BoardPresetCell(
    preset: BoardToolStyle,
    style: BoardToolStyle,
    modifier: Modifier,
    tag: String,
    onPick: (BoardToolStyle, Boolean) -> Unit
) {
    // Selection is plain == between preset and the active style, so a cell whose fields all match
    // current is highlighted.
    val selected = preset == style
    val colorName = BoardToolStyleStore.colorName(preset.color)
    // Read here because MaterialTheme is only readable during composition, not inside the
    // drawBehind lambda below.
    val outline = MaterialTheme.colorScheme.outlineVariant

    Box(
        modifier = modifier
            .size(BoardStyleGeometry.hitSize)
            .clip(CellShape)
            .background(MaterialTheme.colorScheme.surfaceVariant)
            .border(
                if (selected) 2.dp else 1.dp,
                if (selected) AccentColor else MaterialTheme.colorScheme.outlineVariant,
                CellShape
            )
            .semantics {
                // Filled presets omit the width from the spoken label, matching the grid where
                // filled cells have no width column label.
                contentDescription = if (!preset.filled) "$colorName, ${preset.width.toInt()}" else colorName
                this.selected = selected
            }
            .testTag(tag)
            .clickable(role = Role.Button) {
                // The second argument is always true from this cell.
                onPick(preset, true)
            },
        contentAlignment = Alignment.Center
    ) {
        // Filled presets use a fixed 24×18 dp block, independent of the preset width.
        if (preset.filled) {
            Box(
                modifier = Modifier
                    .size(24.dp, 18.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(colorFromHex(preset.color))
            )
        } else {
            // The sample's height equals the stroke width in dp and CircleShape rounds its ends
            // into a pill, so a width of 4 draws a pill 4 dp tall.
            Box(
                modifier = Modifier
                    .size(
                        BoardStyleGeometry.strokeLength, // sample length
                        preset.width.dp // sample stroke line == thickness
                    )
                    .drawBehind {
                        // drawBehind sits before clip in the chain, so this outline may extend
                        // past the clipped bounds and stay visible around a white pill on a light
                        // cell.
                        if (preset.color == "#FFFFFF") {
                            // 白の場合は線の周りに枠を描く
                            val stroke = BoardStyleGeometry.whiteOutline.toPx()
                            // Grows the rect by the outline thickness on every side and widens the
                            // corner radius to match; with height 8 px and stroke 2 px it is 4 px
                            // larger each way with radius 6 px.
                            drawRoundRect(
                                color = outline,
                                topLeft = Offset(-stroke, -stroke),
                                size = Size(size.width + 2 * stroke, size.height + 2 * stroke),
                                cornerRadius = CornerRadius(size.height / 2 + stroke)
                            )
                        }
                    }
                    .clip(CircleShape)
                    .background(colorFromHex(preset.color))
            )
        }
    }
}
