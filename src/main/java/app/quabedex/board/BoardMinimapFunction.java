/*
 * Holds the inputs for one of two minimap callbacks and forwards them when the one-argument invoke
 * casts its argument to a scope. The constructor that is called fixes the branch. Branch 0 takes a
 * callback and a bounding box and builds the mount modifier. Branch 1 takes strokes and an active
 * stroke and draws the overlay. payload and bounds are stored as Object and cast back on each
 * call, so they must match their branch.
 */
package app.quabedex.board;

import java.util.List;

/** One-argument minimap callbacks, selected by branch. */
public final class BoardMinimapFunction implements m4.c_2 {
    public final int branch;
    /**
     * Always sets branch 0. Java picks this overload because its first parameter is an m4.c_2
     * rather than a float.
     */
    public BoardMinimapFunction(m4.c_2 payload, BoardBBox bounds, float filled, float stroke, float panX, float panY) {
        this.branch = 0;
        this.payload = payload;
        this.bounds = bounds;
        this.filled = filled;
        this.stroke = stroke;
        this.panX = panX;
        this.panY = panY;
    }

    /**
     * Always sets branch 1. Here filled and stroke come first, unlike the other constructor, but
     * the stored fields are the same.
     */
    public BoardMinimapFunction(float filled, float stroke, List payload, BoardStroke bounds, float panX, float panY) {
        this.branch = 1;
        this.filled = filled;
        this.stroke = stroke;
        this.payload = payload;
        this.bounds = bounds;
        this.panX = panX;
        this.panY = panY;
    }

    // A callback (branch 0) or the strokes (branch 1).
    public final Object payload;

    // The bounding box (branch 0) or the active stroke (branch 1).
    public final Object bounds;

    public final float panX;

    public final float panY;

    public final float filled;

    public final float stroke;

    @Override
    public final Object invoke(Object p0) {
        switch (this.branch) {
            case 0: {
                // Branch 0 needs an r0.c_2 argument; any other type throws ClassCastException.
                r0.c_2 scope = (r0.c_2) p0;
                return BoardRenderUtilsKt$BoardMinimap$3$1.boardMinimapMountModifier(
                        (m4.c_2) payload,
                        (BoardBBox) bounds,
                        filled,
                        stroke,
                        panX,
                        panY,
                        scope);
            }
            default: {
                // Branch 1 needs a u0.d_2 argument instead.
                u0.d_2 scope = (u0.d_2) p0;
                return BoardViewsKt.identityKeyMinimapOverlay(
                        filled,
                        stroke,
                        (List) payload,
                        (BoardStroke) bounds,
                        panX,
                        panY,
                        scope);
            }
        }
    }
}
