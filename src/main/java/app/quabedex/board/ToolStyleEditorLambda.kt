/*
 * Builds the custom-style editor panel for one board tool: a live preview, a colour palette or
 * size slider, an optional size slider and a row of recent styles. Colour and width live in two
 * MutableState objects owned by the caller. Drags write each step into them, which recomposes the
 * preview. A finished gesture or a recent-style tap reports through onPick, whose Boolean is false
 * for an editor change and true for a recent pick.
 */
package app.quabedex.board

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import i18n.localized

/**
 * Stateless apart from the two MutableState fields, which the caller owns and must keep across
 * recompositions or every edit is lost. editorGap is a dp count for vertical spacing, and recent
 * is shown in list order.
 */
internal class ToolStyleEditorLambda(
    private val editorGap: Float,
    private val rectFilled: Boolean,
    private val tool: BoardStyleTool,
    private val customWidthState: MutableState<Float>,
    private val onPick: (BoardToolStyle, Boolean) -> Unit,
    private val customHsvState: MutableState<BoardStyleHSV>,
    private val recent: List<BoardToolStyle>,
) {
    /**
     * Must run inside composition. It lays out the preview row first, then the optional size
     * slider, then the recent row.
     */
    @Composable
    fun invokeComposable() {
        Column(verticalArrangement = Arrangement.spacedBy(editorGap.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The style is rebuilt from both states on each recomposition. Reading
                // customWidthState.value or customHsvState.value elsewhere in this body subscribes
                // the whole function, so every drag step refreshes the preview.
                BoardStyleLivePreview(
                    tool = tool,
                    style = customStyle(
                        tool = tool,
                        rectFilled = rectFilled,
                        customHsvState = customHsvState,
                        customWidthState = customWidthState,
                    ),
                )
                // The eraser has no colour, so its size slider sits beside the preview.
                if (tool == BoardStyleTool.ERASER) {
                    Column(modifier = Modifier.weight(1f)) {
                        // onChange writes every intermediate value, while onChangeFinished reports
                        // once. Dragging from 4 to 10 makes many state writes but one onPick call
                        // with false.
                        BoardStyleSlider(
                            localized("Size"),
                            "size",
                            value = customWidthState.value,
                            range = BoardToolStyleStore.widthRange,
                            steps = BoardToolStyleStore.widthSteps,
                            onChange = { next ->
                                customWidthState.value = next
                            },
                            onChangeFinished = {
                                onPick.invoke(
                                    customStyle(
                                        tool = tool,
                                        rectFilled = rectFilled,
                                        customHsvState = customHsvState,
                                        customWidthState = customWidthState,
                                    ),
                                    false,
                                )
                            },
                        )
                    }
                } else {
                    // Reading the snapshot value here is what makes colour drags recompose this
                    // function.
                    val hsv: BoardStyleHSV = customHsvState.value
                    // A weight of 1f lets the palette take whatever width the preview leaves in
                    // the row.
                    BoardStylePalette(
                        hsv = hsv,
                        modifier = Modifier.weight(1f).height(64.dp),
                        onChange = { next ->
                            customHsvState.value = next
                        },
                        onChangeFinished = {
                            onPick.invoke(
                                customStyle(
                                    tool = tool,
                                    rectFilled = rectFilled,
                                    customHsvState = customHsvState,
                                    customWidthState = customWidthState,
                                ),
                                false,
                            )
                        },
                    )
                }
            }
            // Filled rectangles have no stroke, so they get no size slider.
            if (!rectFilled && tool != BoardStyleTool.ERASER) {
                // Excluding the eraser means at most one size slider ever appears. The eraser gets
                // the slider in the preview row, a filled rectangle gets none, and every other
                // case gets this one.
                BoardStyleSlider(
                    localized("Size"),
                    "size",
                    value = customWidthState.value,
                    range = BoardToolStyleStore.widthRange,
                    steps = BoardToolStyleStore.widthSteps,
                    onChange = { next ->
                        customWidthState.value = next
                    },
                    onChangeFinished = {
                        onPick.invoke(
                            customStyle(
                                tool = tool,
                                rectFilled = rectFilled,
                                customHsvState = customHsvState,
                                customWidthState = customWidthState,
                            ),
                            false,
                        )
                    },
                )
            }
            // An empty list drops the whole row, including its label, instead of showing an empty
            // strip.
            if (recent.isNotEmpty()) {
                // The minimum height keeps the row at least a hit target tall, and the tag lets UI
                // tests find it.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = BoardStyleGeometry.hitSize)
                        .testTag("board.style.recent"),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = localized("Recent"),
                        style = MaterialTheme.typography.labelSmall,
                    )
                    // The weighted inner row keeps the label at full width while the cells scroll
                    // sideways when they overflow.
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .horizontalScroll(rememberScrollState()),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        for (style in recent) {
                            // A click passes this cell's stored style with true. It does not write
                            // that style back into customHsvState or customWidthState.
                            val s: BoardToolStyle = style
                            BoardHistoryStyleCell(
                                tool = tool,
                                style = s,
                                onClick = {
                                    onPick.invoke(s, true)
                                },
                            )
                        }
                    }
                }
            }
        }
    }
}
