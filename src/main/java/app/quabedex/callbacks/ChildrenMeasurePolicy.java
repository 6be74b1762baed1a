/*
 * Measure policies that always size the layout to the minimum width and height of the incoming
 * constraints. Kind 0 measures and places every child, while the other kinds ignore the children.
 */
package app.quabedex.callbacks;

import collections.EmptyMap;
import layout.Measurable;
import layout.MeasurePolicy;
import layout.MeasureResult;
import layout.MeasureScope;
import unit.ConstraintsUtil;
import util.LayoutLambdas;

import java.util.ArrayList;
import java.util.List;

public final class ChildrenMeasurePolicy implements MeasurePolicy {
    public static final ChildrenMeasurePolicy MeasureChildren = new ChildrenMeasurePolicy(0);
    public static final ChildrenMeasurePolicy EmptyLayout = new ChildrenMeasurePolicy(1);
    public static final LayoutLambdas FixedMeasure = new LayoutLambdas(2);
    public final int kind;

    public ChildrenMeasurePolicy(int kind) {
        this.kind = kind;
    }

    @Override
    public final MeasureResult measure(MeasureScope measureScope, List list, long constraints) {
        // Kind 0 (MeasureChildren) measures every child with the unchanged constraints and passes
        // the results to ItemListAction kind 0, which places each one at (0, 0). The layout still
        // reports the minimum size: with min 0×0 and max 300×200 it is 0×0 even if a child
        // measures 300×200.
        switch (this.kind) {
            case 0:
                ArrayList arrayList = new ArrayList(list.size());
                int size = list.size();
                for (int index = 0; index < size; index++) {
                    arrayList.add(((Measurable) list.get(index)).measure(constraints));
                }
                return measureScope.layout(ConstraintsUtil.getMinWidth(constraints), ConstraintsUtil.getMinHeight(constraints), EmptyMap.INSTANCE, new ItemListAction(0, arrayList));
            // Any other kind, such as EmptyLayout, measures no children and uses FixedMeasure as
            // its placement block.
            default:
                return measureScope.layout(ConstraintsUtil.getMinWidth(constraints), ConstraintsUtil.getMinHeight(constraints), EmptyMap.INSTANCE, FixedMeasure);
        }
    }
}
