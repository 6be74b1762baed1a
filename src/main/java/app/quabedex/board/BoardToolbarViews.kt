/*
 * Draws the whiteboard's tool bar, the full-screen style editor and a few small label helpers. The
 * toolbar is stateless: it gets the current mode, tool, colour, width and fill flag, and reports
 * every tap or long press through callbacks. A long press asks the caller, through onStyle, to
 * open the style editor for that tool. BoardToolStyleSheet wraps BoardToolStyleEditor in a dialog.
 * The editor keeps its own HSV and width values while a slider moves and sends finished choices
 * through onPick(style, Boolean). Slider releases pass false to onPick, and taps on history or
 * eraser cells pass true.
 */
package app.quabedex.board

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowOutward
import androidx.compose.material.icons.filled.Brush
import androidx.compose.material.icons.filled.ClearAll
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.HorizontalRule
import androidx.compose.material.icons.filled.OpenWith
import androidx.compose.material.icons.filled.RadioButtonUnchecked
import androidx.compose.material.icons.filled.Rectangle
import androidx.compose.material.icons.filled.TextFields
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.toggleableState
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.outlined.Rectangle
import app.quabedex.locale.localizedString as tr
import app.quabedex.theme.Accent as BoardAccent
import theme.BoardCellShape

/**
 * Test tag for the rectangle fill toggle. BoardToolIconButton puts it on any button given a
 * non-null checked, and only the fill toggle passes one, so the tag matches at most one node.
 */
const val BOARD_RECT_FILL_TAG = "board.rectFill"

@Composable
fun BoardToolbar(
    mode: BoardMode,
    inputMode: BoardInputMode,
    selectedShape: BoardShape,
    selectedColor: String,
    selectedWidth: Float,
    rectFill: Boolean,
    onToggleRectFill: () -> Unit,
    onToggleMode: () -> Unit,
    onMode: (BoardInputMode) -> Unit,
    onShape: (BoardShape) -> Unit,
    onStyle: (BoardStyleTool) -> Unit,
    onClear: () -> Unit
) {
    // The preview swatch's accessible text is "Preview, <colour name>" with ", <width>" added when
    // a stroke is drawn, so the current style can be read without seeing the swatch.
    val preview = tr("Preview")
    val selectedLabel = BoardToolStyleStore.colorName(selectedColor)
    // The eraser has no colour of its own, so its preview line uses the theme's onSurface colour
    // instead of the stored hex colour.
    val previewColor = if (inputMode == BoardInputMode.ERASER) {
        MaterialTheme.colorScheme.onSurface
    } else {
        colorFromHex(selectedColor)
    }
    Row(
        Modifier.fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface)
            .padding(horizontal = 10.dp, vertical = 7.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A filled rectangle is previewed as a solid block instead of a stroke.
        val showsFill = inputMode == BoardInputMode.SHAPE && selectedShape == BoardShape.RECT && rectFill
        // The swatch is always hitSize square, so the buttons beside it do not shift when the
        // preview changes between a block and a line.
        Box(
            Modifier.size(BoardStyleGeometry.hitSize)
                .semantics(mergeDescendants = true) {
                    contentDescription = if (showsFill) {
                        "$preview, $selectedLabel"
                    } else {
                        "$preview, $selectedLabel, $selectedWidth"
                    }
                }
                .testTag("board.style.preview"),
            contentAlignment = Alignment.Center
        ) {
            if (showsFill) {
                Box(Modifier.size(24.dp, 18.dp).background(previewColor))
            } else {
                // The stroke width is selectedWidth in dp, capped at the canvas height. A very
                // wide pen therefore fills the swatch's height instead of spilling out of it.
                Canvas(Modifier.size(BoardStyleGeometry.hitSize)) {
                    drawLine(
                        previewColor,
                        Offset(2.dp.toPx(), size.height / 2),
                        Offset(size.width - 2.dp.toPx(), size.height / 2),
                        strokeWidth = selectedWidth.dp.toPx().coerceAtMost(size.height),
                        cap = StrokeCap.Round
                    )
                }
            }
        }
        // The tool buttons take all width left after the preview and scroll sideways, so every
        // tool stays reachable on narrow screens.
        Row(
            Modifier.weight(1f).horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The label names the mode a tap switches to. The button shows as selected in pan &
            // zoom mode (NAV), not in draw mode.
            BoardToolIconButton(
                Icons.Filled.OpenWith,
                if (mode == BoardMode.DRAW) tr("Switch to pan & zoom mode") else tr("Switch to draw mode"),
                selected = mode == BoardMode.NAV,
                onLongClick = null,
                onClick = onToggleMode
            )
            BoardToolIconButton(
                Icons.Filled.Edit,
                tr("Pen"),
                selected = inputMode == BoardInputMode.PEN,
                onLongClick = { onStyle(BoardStyleTool.PEN) },
                onClick = { onMode(BoardInputMode.PEN) }
            )
            // Iterating BoardShape.entries means a new shape gets a toolbar button without changes
            // here, as long as icon(), label() and boardStyleTool handle it.
            BoardShape.entries.forEach { shape ->
                val tool = boardStyleTool(BoardInputMode.SHAPE, shape)
                BoardToolIconButton(
                    shape.icon(),
                    shape.label(),
                    selected = inputMode == BoardInputMode.SHAPE && selectedShape == shape,
                    onLongClick = { onStyle(tool) },
                    onClick = { onShape(shape) }
                )
                // The fill toggle is placed directly after the rectangle button and only while the
                // rectangle shape is active. For example, choosing ELLIPSE removes it from the
                // row.
                if (shape == BoardShape.RECT && inputMode == BoardInputMode.SHAPE && selectedShape == BoardShape.RECT) {
                    // This is the only button that passes checked. It is therefore announced as a
                    // switch with on/off state rather than as a selected tool, and selected stays
                    // false so it never gets the accent background.
                    BoardToolIconButton(
                        if (rectFill) Icons.Filled.Rectangle else Icons.Outlined.Rectangle,
                        tr("Filled"),
                        selected = false,
                        onLongClick = null,
                        checked = rectFill,
                        onClick = onToggleRectFill
                    )
                }
            }
            BoardToolIconButton(
                Icons.Filled.Brush,
                tr("Highlighter"),
                selected = inputMode == BoardInputMode.HIGHLIGHTER,
                onLongClick = { onStyle(BoardStyleTool.HIGHLIGHTER) },
                onClick = { onMode(BoardInputMode.HIGHLIGHTER) }
            )
            BoardToolIconButton(
                Icons.Filled.ClearAll,
                tr("Eraser"),
                selected = inputMode == BoardInputMode.ERASER,
                onLongClick = { onStyle(BoardStyleTool.ERASER) },
                onClick = { onMode(BoardInputMode.ERASER) }
            )
            BoardToolIconButton(
                Icons.Filled.TextFields,
                tr("Text"),
                selected = inputMode == BoardInputMode.TEXT,
                onLongClick = { onStyle(BoardStyleTool.TEXT) },
                onClick = { onMode(BoardInputMode.TEXT) }
            )
            // A thin vertical rule that sets the destructive clear action apart from the drawing
            // tools.
            Box(
                Modifier.width(1.dp)
                    .height(28.dp)
                    .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.15f))
                    .padding(horizontal = 4.dp)
            )
            // Clear has no long-press style sheet and is never shown as selected.
            BoardToolIconButton(
                Icons.Filled.Delete,
                tr("Clear board"),
                selected = false,
                onLongClick = null,
                onClick = onClear
            )
        }
    }
}

/**
 * Tool cell shared by every toolbar button. Tap runs onClick, long press runs onLongClick, and
 * semantics report either selection or switch state.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun BoardToolIconButton(
    icon: ImageVector,
    contentDescription: String,
    selected: Boolean,
    onLongClick: (() -> Unit)?,
    enabled: Boolean = true,
    checked: Boolean? = null,
    onClick: () -> Unit
) {
    // The "Styles" long-click label is set only when a long-press action exists. This keeps
    // accessibility services from offering an action that does nothing.
    val longClickLabel = if (onLongClick == null) null else tr("Styles")
    Box(
        Modifier.size(BoardStyleGeometry.hitSize)
            .clip(BoardCellShape)
            .background(if (selected) BoardAccent else MaterialTheme.colorScheme.surfaceVariant)
            .semantics {
                // When checked is given, toggle semantics replace the selected flag. The two are
                // never reported together.
                if (checked != null) {
                    toggleableState = if (checked) ToggleableState.On else ToggleableState.Off
                    role = Role.Switch
                } else {
                    this.selected = selected
                }
            }
            .then(if (checked != null) Modifier.testTag(BOARD_RECT_FILL_TAG) else Modifier)
            .combinedClickable(
                enabled = enabled,
                onClickLabel = contentDescription,
                onLongClickLabel = longClickLabel,
                onLongClick = onLongClick,
                onClick = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            icon,
            contentDescription,
            tint = when {
                // White is used only on the BoardAccent background of a selected cell. Otherwise
                // the tint follows onSurface, dimmed to 35% alpha when disabled.
                selected -> Color.White
                enabled -> MaterialTheme.colorScheme.onSurface
                else -> MaterialTheme.colorScheme.onSurface.copy(alpha = 0.35f)
            }
        )
    }
}

/**
 * Shows the style editor in a dialog that covers the whole window.
 */
@Composable
fun BoardToolStyleSheet(
    tool: BoardStyleTool,
    current: BoardToolStyle,
    history: List<BoardToolStyle>,
    onDismiss: () -> Unit,
    onPick: (BoardToolStyle, Boolean) -> Unit
) {
    // Turning off usePlatformDefaultWidth lets the Surface's fillMaxSize span the full width
    // rather than the platform's narrower dialog width. Dismissing the dialog and the editor's
    // close button both call onDismiss.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false)
    ) {
        Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
            BoardToolStyleEditor(tool, current, history, onDismiss, onPick)
        }
    }
}

/**
 * Style picker for a single tool. It offers presets (or eraser widths), HSV and width sliders, and
 * recent styles, and it switches between a stacked and a side-by-side layout based on the space
 * available.
 */
@Composable
fun BoardToolStyleEditor(
    tool: BoardStyleTool,
    current: BoardToolStyle,
    history: List<BoardToolStyle>,
    onDismiss: () -> Unit,
    onPick: (BoardToolStyle, Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    // Both values are keyed on tool. They are reset from current only when the tool changes. If
    // current changes while the tool stays the same, the sliders keep their own values.
    var customHSV by remember(tool) { mutableStateOf(BoardToolStyleStore.hsv(current.color)) }
    var customWidth by remember(tool) { mutableStateOf(current.width) }
    // Only a rectangle can be filled. For any other tool a true current.filled is ignored here.
    val rectFilled = tool == BoardStyleTool.RECT && current.filled
    // Rectangle history only offers entries with the same fill mode as the current style.
    val recent = history.filter { tool != BoardStyleTool.RECT || it.filled == current.filled }

    // Builds the style from the slider state. The eraser always uses the fixed "#FFFFFF" colour,
    // and the fill flag can only be true for a filled rectangle.
    fun customStyle() = BoardToolStyle(
        if (tool == BoardStyleTool.ERASER) "#FFFFFF" else BoardToolStyleStore.color(customHSV),
        customWidth,
        tool == BoardStyleTool.RECT && rectFilled
    )

    BoxWithConstraints(modifier) {
        // Short, wide screens place presets and editor side by side.
        val landscape = maxHeight < 480.dp && maxWidth >= 568.dp && maxWidth > maxHeight
        // The height the stacked layout needs beyond the presets: 64dp for the HSV rows, plus a
        // hitSize+6dp row for the width slider when it is shown, plus another for history when it
        // is not empty.
        val stackedHeight = 64.dp +
            (if (!rectFilled && tool != BoardStyleTool.ERASER) BoardStyleGeometry.hitSize + 6.dp else 0.dp) +
            (if (recent.isEmpty()) 0.dp else BoardStyleGeometry.hitSize + 6.dp)
        val geometry = BoardStyleGeometry
        // Compact mode starts when the height left after the insets, the title row and the stacked
        // extras is smaller than the preset matrix. For example, a pen with history on a
        // 600dp-tall screen is compact when 600 − 32 − 24 − hitSize − (64 + 2·(hitSize+6)) falls
        // below matrixHeight.
        val compact = maxHeight - 32.dp - geometry.hitSize - 24.dp - (if (landscape) 0.dp else stackedHeight) <
            geometry.matrixHeight
        val rowGap = if (compact) geometry.rowGap else 6.dp

        // Declared once as a lambda so that both layouts below place the same slider and history
        // controls.
        val editor: @Composable () -> Unit = {
            Column(verticalArrangement = Arrangement.spacedBy(rowGap)) {
                if (tool != BoardStyleTool.ERASER) {
                    // Slider moves only update local state. onPick runs once, when the drag ends,
                    // with the style rebuilt from all current slider values.
                    BoardStyleSlider(
                        tr("Hue"),
                        "hue",
                        customHSV.hue,
                        0f..360f,
                        onValueChange = { customHSV = customHSV.copy(hue = it) },
                        onValueChangeFinished = { onPick(customStyle(), false) }
                    )
                    BoardStyleSlider(
                        tr("Sat"),
                        "saturation",
                        customHSV.saturation,
                        0f..1f,
                        onValueChange = { customHSV = customHSV.copy(saturation = it) },
                        onValueChangeFinished = { onPick(customStyle(), false) }
                    )
                    BoardStyleSlider(
                        tr("Value"),
                        "value",
                        customHSV.brightness,
                        0f..1f,
                        onValueChange = { customHSV = customHSV.copy(brightness = it) },
                        onValueChangeFinished = { onPick(customStyle(), false) }
                    )
                }
                // Stroke width has no effect on a filled rectangle or on the eraser, so this
                // slider is left out for both. The eraser instead picks its width from fixed
                // cells.
                if (!rectFilled && tool != BoardStyleTool.ERASER) {
                    BoardStyleSlider(
                        tr("Width"),
                        "width",
                        customWidth,
                        BoardToolStyleStore.widths.min()..BoardToolStyleStore.widths.max(),
                        onValueChange = { customWidth = it },
                        onValueChangeFinished = { onPick(customStyle(), false) }
                    )
                }
                if (recent.isNotEmpty()) {
                    Row(
                        Modifier.horizontalScroll(rememberScrollState()),
                        horizontalArrangement = Arrangement.spacedBy(6.dp)
                    ) {
                        recent.forEach { style ->
                            BoardHistoryStyleCell(tool, style) { onPick(style, true) }
                        }
                    }
                }
            }
        }

        Column(
            Modifier.fillMaxSize()
                .testTag("board.style.contents")
                .padding(if (compact) geometry.compactInset else geometry.inset),
            verticalArrangement = Arrangement.spacedBy(if (compact) 4.dp else 12.dp)
        ) {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // The when is used as an expression, so it must be exhaustive. Adding a
                // BoardStyleTool entry stops compilation until a title is supplied here.
                val title = when (tool) {
                    BoardStyleTool.PEN -> tr("Pen")
                    BoardStyleTool.LINE -> tr("Line")
                    BoardStyleTool.RECT -> tr("Rectangle")
                    BoardStyleTool.ELLIPSE -> tr("Ellipse")
                    BoardStyleTool.ARROW -> tr("Arrow")
                    BoardStyleTool.HIGHLIGHTER -> tr("Highlighter")
                    BoardStyleTool.ERASER -> tr("Eraser")
                    BoardStyleTool.TEXT -> tr("Text")
                }
                Text(title, Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
                IconButton(
                    onDismiss,
                    Modifier.size(geometry.hitSize).testTag("board.style.close")
                ) {
                    Icon(Icons.Filled.Close, contentDescription = tr("Close"))
                }
            }
            if (landscape) {
                // IntrinsicSize.Min gives both halves one shared height, and weight(1f) gives each
                // half an equal share of the width.
                Row(
                    Modifier.height(IntrinsicSize.Min),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    if (tool == BoardStyleTool.ERASER) {
                        Column(Modifier.weight(1f)) {
                            BoardEraserStyleRow(current, onPick)
                        }
                    } else {
                        BoardStylePresets(tool, current, rectFilled, compact, Modifier.weight(1f), onPick)
                    }
                    Column(Modifier.weight(1f)) {
                        editor()
                    }
                }
            } else {
                if (tool == BoardStyleTool.ERASER) {
                    BoardEraserStyleRow(current, onPick)
                } else {
                    BoardStylePresets(
                        tool,
                        current,
                        rectFilled,
                        compact,
                        if (compact) Modifier.fillMaxWidth() else Modifier.height(IntrinsicSize.Min),
                        onPick
                    )
                }
                editor()
            }
        }
    }
}

@Composable
internal fun BoardStyleSlider(
    label: String,
    tag: String,
    value: Float,
    range: ClosedFloatingPointRange<Float>,
    steps: Int = 0,
    onValueChange: (Float) -> Unit,
    onValueChangeFinished: () -> Unit
) {
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, Modifier.width(40.dp), style = MaterialTheme.typography.labelSmall)
        Slider(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.weight(1f)
                .semantics { contentDescription = label }
                .testTag("board.style.$tag"),
            valueRange = range,
            steps = steps,
            onValueChangeFinished = onValueChangeFinished
        )
        Text("%.1f".format(value), Modifier.width(34.dp), style = MaterialTheme.typography.labelSmall)
    }
}

@Composable
private fun BoardEraserStyleRow(current: BoardToolStyle, onPick: (BoardToolStyle, Boolean) -> Unit) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        BoardToolStyleStore.widths.forEach { width ->
            val style = BoardToolStyle("#FFFFFF", width)
            Column(
                Modifier.weight(1f)
                    .clip(BoardCellShape)
                    .background(MaterialTheme.colorScheme.surfaceVariant)
                    .border(2.dp, if (style.width == current.width) BoardAccent else Color.Transparent, BoardCellShape)
                    .clickable { onPick(style, true) }
                    .padding(8.dp),
                verticalArrangement = Arrangement.spacedBy(5.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(width.toInt().toString(), fontSize = 12.sp)
                Box(
                    Modifier.fillMaxWidth()
                        .height(width.coerceIn(2f, 16f).dp)
                        .clip(CircleShape)
                        .background(MaterialTheme.colorScheme.onSurfaceVariant)
                )
            }
        }
    }
}

@Composable
internal fun BoardHistoryStyleCell(tool: BoardStyleTool, style: BoardToolStyle, onClick: () -> Unit) {
    val name = BoardToolStyleStore.colorName(style.color)
    Row(
        Modifier.clip(BoardCellShape)
            .background(MaterialTheme.colorScheme.surfaceVariant)
            .heightIn(min = BoardStyleGeometry.hitSize)
            .semantics {
                // A filled rectangle is read out by colour name only, for example "Blue" instead
                // of "Blue, 4.0", matching the missing width text below.
                contentDescription = if (tool != BoardStyleTool.RECT || !style.filled) "$name, ${style.width}" else name
            }
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The outline keeps dots visible when their colour is close to the surface behind them.
        Box(
            Modifier.size(18.dp)
                .clip(CircleShape)
                .background(colorFromHex(style.color))
                .border(1.dp, MaterialTheme.colorScheme.outlineVariant, CircleShape)
        )
        if (tool != BoardStyleTool.RECT || !style.filled) {
            // The width is shown truncated to an integer, so 4.7 appears as "4".
            Text(style.width.toInt().toString(), fontSize = 12.sp)
        }
    }
}

@Composable
fun boardStateText(state: BoardSessionState, peopleCount: Int): String = when (state) {
    BoardSessionState.Connecting -> tr("Connecting")
    BoardSessionState.Joined -> app.error.StringResources.formatStringResource("%d people drawing", arrayOf(peopleCount))
    BoardSessionState.Ended -> tr("Session ended")
    is BoardSessionState.Error -> if (state.message.isBlank()) boardUiError(state.code).message else state.message
}

/**
 * Toolbar icon for each shape. The expression when will not compile if a BoardShape entry has no
 * icon.
 */
fun BoardShape.icon(): ImageVector = when (this) {
    BoardShape.LINE -> Icons.Filled.HorizontalRule
    BoardShape.RECT -> Icons.Outlined.Rectangle
    BoardShape.ELLIPSE -> Icons.Filled.RadioButtonUnchecked
    BoardShape.ARROW -> Icons.Filled.ArrowOutward
}

@Composable
fun BoardShape.label(): String = when (this) {
    BoardShape.LINE -> tr("Line")
    BoardShape.RECT -> tr("Rectangle")
    BoardShape.ELLIPSE -> tr("Ellipse")
    BoardShape.ARROW -> tr("Arrow")
}
