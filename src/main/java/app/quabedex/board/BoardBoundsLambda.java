/*
 * Packs the arguments for one of two drawing calls into a single object that can be handed around
 * and run later. Each constructor fixes kind, 0 for the BoardRenderUtilsKt$BoardMinimap$5$1 call
 * and 1 for drawStrokesOnCanvas. The constructors take their parameters in different orders.
 * invoke casts source, payload and the call argument back to the types that constructor accepted,
 * then forwards them with the four floats.
 */
package app.quabedex.board;

import java.util.List;

import l4.c_2;

import r0.b_2;

import u0.e_2;

// One-argument callback bound to a source, payload and bounds; kind selects which lambda body runs.
public final class BoardBoundsLambda implements c_2 {
    /**
     * Set only by the constructor that built the object. invoke relies on it to know which casts
     * on source and payload will succeed.
     */
    public final int kind;

    public final Object source;
    public final Object payload;
    public final float left;
    public final float top;
    public final float width;
    public final float height;

    public BoardBoundsLambda(c_2 source, BoardBBox payload, float left, float top, float width, float height) {
        this.kind = 0;
        this.source = source;
        this.payload = payload;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    /**
     * Unlike the kind 0 constructor, left and top come first here, so arguments must not be copied
     * by position from one constructor to the other.
     */
    public BoardBoundsLambda(float left, float top, List source, BoardStroke payload, float width, float height) {
        this.kind = 1;
        this.left = left;
        this.top = top;
        this.source = source;
        this.payload = payload;
        this.width = width;
        this.height = height;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (kind) {
            case 0:
                {
                    b_2 scope = (b_2) arg;
                    float top = this.top;
                    float width = this.width;
                    return BoardRenderUtilsKt$BoardMinimap$5$1.invoke((c_2) source, (BoardBBox) payload, left, top, width, height, scope);
                }
            // Every kind other than 0 lands here, which with these constructors means kind 1. The
            // argument must be a u0.e_2, or the cast throws ClassCastException.
            default:
                {
                    e_2 canvas = (e_2) arg;
                    List source = (List) this.source;
                    BoardStroke payload = (BoardStroke) this.payload;
                    float width = this.width;
                    return BoardViewsKt.drawStrokesOnCanvas(left, top, source, payload, width, height, canvas);
                }
        }
    }
}
