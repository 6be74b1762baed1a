/*
 * Measures one child with the incoming constraints. While the node is attached and the composition
 * local gives a positive minimum size, it enlarges the reported size to at least that size in
 * pixels. It then publishes left and top alignment-line offsets, each half the leftover space,
 * through a map reused across passes, and hands the final size, the lines and the child to a
 * placement block.
 */
package R;

import collections.MeasureConstraintsFactory;
import java.util.LinkedHashMap;
import java.util.Map;
import measure.HeightAlignmentLine;
import measure.Measurable;
import measure.MeasureResult;
import measure.MeasureScope;
import measure.Placeable;
import measure.WidthAlignmentLine;
import node.CompositionLocalConsumerModifierNode;
import node.LayoutModifierNode;
import node.ModifierNodes;
import ui.ModifierNode;
import unit.Dp;

public final class AlignmentMeasurePolicy extends ModifierNode implements LayoutModifierNode, CompositionLocalConsumerModifierNode {
    /**
     * Created on the first enforced pass and then overwritten in place, so it holds exactly the
     * two offset entries.
     */
    public LinkedHashMap alignmentLines;

    // Grows the measured size up to the minimum size and records how far the content is offset inside it.
    @Override
    public final MeasureResult measure(MeasureScope measureScope, Measurable measurable, long constraints) {
        float minimumSize = ((Dp) ModifierNodes.currentValueOf(this, InteractiveComponentSize.localMinimumSize)).value;
        // Negative values become 0, which turns enforcement off below; NaN fails this test and is
        // excluded by the NaN check instead.
        if (minimumSize < 0) {
            minimumSize = 0;
        }
        float size = minimumSize;
        Placeable placeable = measurable.measure(constraints);
        boolean enforceSize = isAttached && !Float.isNaN(size) && Dp.compare(size, 0) > 0;
        int px = !Float.isNaN(size) ? measureScope.roundToPx(size) : 0;
        int width = enforceSize ? Math.max(placeable.width, px) : placeable.width;
        int height = enforceSize ? Math.max(placeable.height, px) : placeable.height;
        if (enforceSize) {
            LinkedHashMap lines = this.alignmentLines;
            if (lines == null) {
                lines = new LinkedHashMap(2);
                this.alignmentLines = lines;
            }
            // Example: px 48 and a 24 by 40 child give a 48 by 48 result with offsets 12 and 4. A
            // child wider than px gives a negative half, which is clamped to 0.
            int leftOffset = Math.round((px - placeable.width) / 2.0f);
            if (leftOffset < 0) {
                leftOffset = 0;
            }
            WidthAlignmentLine leftLine = InteractiveComponentSize.leftAlignmentLine;
            lines.put(leftLine, leftOffset);
            int topOffset = Math.round((px - placeable.height) / 2.0f);
            if (topOffset < 0) {
                topOffset = 0;
            }
            HeightAlignmentLine topLine = InteractiveComponentSize.topAlignmentLine;
            lines.put(topLine, topOffset);
        }
        // The map is created once and reused, and it is reported only while enforcement is on.
        Map map = enforceSize ? this.alignmentLines : null;
        if (map == null) {
            map = MeasureConstraintsFactory.EMPTY;
        }
        return measureScope.layout(width, height, map, new PlacementBlock(width, height, placeable));
    }
}
