/*
 * Forwards a one-argument call with four captured values to a canvas tap handler or a semantics
 * labeller, chosen by kind. Kinds 0 and 1 read all four fields as V.d0_2 and the argument as
 * r0.c_2, and differ only in whether the session screen's or the snapshot screen's onCanvasTap
 * runs. Any other kind reads first and fourth as Strings, second and third as tool and style, and
 * the argument as T0.B_2.
 */
package app.quabedex.board;

public final class BoardScreenFourArgHandler implements m4.c_2 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public BoardScreenFourArgHandler(Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 0:
                {
                    r0.c_2 composer = (r0.c_2) value;
                    V.d0_2 second = (V.d0_2) this.second;
                    V.d0_2 third = (V.d0_2) this.third;
                    return BoardViewsKt$BoardSessionScreen$8$2.onCanvasTap((V.d0_2) first, second, third, (V.d0_2) fourth, composer);
                }
            case 1:
                {
                    r0.c_2 composer = (r0.c_2) value;
                    V.d0_2 second = (V.d0_2) this.second;
                    V.d0_2 third = (V.d0_2) this.third;
                    return BoardViewsKt$BoardSnapshotScreen$2$2.onCanvasTap((V.d0_2) first, second, third, (V.d0_2) fourth, composer);
                }
            default:
                {
                    T0.B_2 status = (T0.B_2) value;
                    BoardStyleTool second = (BoardStyleTool) this.second;
                    BoardToolStyle third = (BoardToolStyle) this.third;
                    // The two Strings surround the tool and style in this call, so first and
                    // fourth must hold Strings for this kind.
                    return BoardStyleLivePreviewKt.applySemanticsLabel((String) first, second, third, (String) fourth, status);
                }
        }
    }
}
