/*
 * Stores the full argument list of a BoardRenderUtilsKt render call so it can be run again with a
 * new composer and change mask. Kind 0 routes to boardMinimapUpdate and any other kind to
 * boardMinimapRefresh, with the same arguments.
 */
package app.quabedex.board;

import java.util.List;

import l4.c_2;
import l4.e_2;

import V.l_2;

// Composable restart lambda for the board renderers; kind selects which one.
public final class BoardRenderComposeLambda implements e_2 {
    public final int kind;

    public final List members;
    public final BoardStroke stroke;
    public final long offset;
    public final float scale;
    public final float originX;
    public final float originY;
    public final c_2 contentFn;
    public final int changedFlags;

    /**
     * Parameters map by position, not by name: lx goes to offset, rx to scale, my to originX and
     * mx to originY, so callers must follow this order.
     */
    public BoardRenderComposeLambda(List members, BoardStroke stroke, long lx, float rx, float my, float mx, c_2 cont, int changedFlags, int kind) {
        this.kind = kind;
        this.members = members;
        this.stroke = stroke;
        this.offset = lx;
        this.scale = rx;
        this.originX = my;
        this.originY = mx;
        this.contentFn = cont;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object comp, Object flags) {
        switch (kind) {
            case 0:
                // The flags cast is to Integer without unboxing, so a null value is forwarded as
                // it is.
                return BoardRenderUtilsKt.boardMinimapUpdate(members, stroke, offset, scale, originX, originY, contentFn, changedFlags, (l_2)comp, (Integer)flags);
            default:
                return BoardRenderUtilsKt.boardMinimapRefresh(members, stroke, offset, scale, originX, originY, contentFn, changedFlags, (l_2)comp, (Integer)flags);
        }
    }
}
