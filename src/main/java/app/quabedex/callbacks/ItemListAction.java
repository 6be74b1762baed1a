/*
 * Placement block that puts every placeable from a measure pass at offset (0, 0) of the given
 * PlacementContext, so the children overlap at the origin. Kind 0 uses placeRelative and any other
 * kind uses place; ChildrenMeasurePolicy creates kind 0.
 */
package app.quabedex.callbacks;

import base.UnitValue;
import functions.ComposableFunction;
import layout.Placeable;
import layout.PlacementContext;

import java.util.ArrayList;

public final class ItemListAction implements ComposableFunction {
    public final int kind;
    /**
     * Filled by the measure pass before this block runs; the list order is the order in which
     * items are placed.
     */
    public final ArrayList placeables;

    public ItemListAction(int kind, ArrayList placeables) {
        this.kind = kind;
        this.placeables = placeables;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        PlacementContext scope = (PlacementContext) obj;
        // Both branches return UnitValue.INSTANCE, and an empty list places nothing.
        switch (kind) {
            case 0: {
                ArrayList placeables = this.placeables;
                int size = placeables.size();
                for (int index = 0; index < size; index++) {
                    PlacementContext.placeRelative(scope, (Placeable) placeables.get(index), 0, 0);
                }
                return UnitValue.INSTANCE;
            }
            default: {
                ArrayList placeables = this.placeables;
                int size = placeables.size();
                for (int index = 0; index < size; index++) {
                    PlacementContext.place(scope, (Placeable) placeables.get(index), 0, 0);
                }
                return UnitValue.INSTANCE;
            }
        }
    }
}
