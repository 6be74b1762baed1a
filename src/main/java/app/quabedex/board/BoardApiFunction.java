/*
 * Casts its two arguments to key metadata and a key control, then passes them to one of two static
 * BoardApi methods. Branch 0 calls joinNoOp, and every other branch calls refreshKeysNoOp.
 */
package app.quabedex.board;

/** Two-argument board key callbacks into [BoardApi], selected by branch. */
public final class BoardApiFunction implements m4.e_2 {
    public final int branch;
    public BoardApiFunction(int branch) {
        this.branch = branch;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        int branch = this.branch;
        // Both casts run before the switch, so every branch needs these exact types.
        BoardKeyMetadata metadata = (BoardKeyMetadata) p0;
        BoardKeyControl control = (BoardKeyControl) p1;
        switch (branch) {
            case 0:
                return BoardApi.joinNoOp(metadata, control);
            default:
                return BoardApi.refreshKeysNoOp(metadata, control);
        }
    }
}
