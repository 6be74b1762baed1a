/*
 * Stores one set of minimap render inputs and, when the two-argument invoke runs, passes them on
 * to one of two BoardRenderUtilsKt restart functions. The branch is fixed at construction. The
 * first argument is cast to V.l_2 and the second is unboxed to an int. Both are appended after the
 * nine stored values.
 */
package app.quabedex.board;

import java.util.List;

// Recomposition callbacks for the board render composables, selected by branch.
public final class BoardRenderFunction implements m4.e_2 {
    /**
     * Only 0 selects boardMinimapRestart; every other value, including negatives, selects
     * boardMinimapRestartAlt.
     */
    public final int branch;
    public BoardRenderFunction(List strokes, BoardStroke active, long revision, float zoom, float panX, float panY, BoardBBox bbox, m4.c_2 transform, int colorIndex, int branch) {
        this.branch = branch;
        this.strokes = strokes;
        this.active = active;
        this.revision = revision;
        this.zoom = zoom;
        this.panX = panX;
        this.panY = panY;
        this.bbox = bbox;
        this.transform = transform;
        this.colorIndex = colorIndex;
    }

    public final List strokes;

    public final BoardStroke active;

    public final long revision;

    public final float zoom;

    public final float panX;

    public final float panY;

    public final BoardBBox bbox;

    public final m4.c_2 transform;

    public final int colorIndex;

    @Override
    public final Object invoke(Object p0, Object p1) {
        switch (this.branch) {
            case 0: {
                V.l_2 composer = (V.l_2) p0;
                // The value is unboxed from Integer, so a null second argument throws
                // NullPointerException and any other type throws ClassCastException.
                int changed = (Integer) p1;
                // The stored fields go out in constructor order, minus branch, so the callee sees
                // exactly the values captured when this object was built.
                return BoardRenderUtilsKt.boardMinimapRestart(
                        strokes,
                        active,
                        revision,
                        zoom,
                        panX,
                        panY,
                        bbox,
                        transform,
                        colorIndex,
                        composer,
                        changed);
            }
            default: {
                V.l_2 composer = (V.l_2) p0;
                int changed = (Integer) p1;
                // This call takes the same arguments in the same order as branch 0; only the
                // target function differs.
                return BoardRenderUtilsKt.boardMinimapRestartAlt(
                        strokes,
                        active,
                        revision,
                        zoom,
                        panX,
                        panY,
                        bbox,
                        transform,
                        colorIndex,
                        composer,
                        changed);
            }
        }
    }
}
