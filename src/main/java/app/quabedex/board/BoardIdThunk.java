/*
 * Defers a call that needs only the captured long id, chosen among five static targets by kind.
 * Kind 4 and any unlisted value fall through to BoardSessionVM.Companion.createSessionById.
 */
package app.quabedex.board;

public final class BoardIdThunk implements m4.a_2 {
    public final int kind;
    public final long id;

    public BoardIdThunk(long id, int kind) {
        this.kind = kind;
        this.id = id;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return BoardApi$join$7.isSessionEnded(id);
            case 1:
                return BoardApi$join$7.removeSessionKey(id);
            case 2:
                return BoardApi$leave$2.retireSession(id);
            case 3:
                return BoardApi.snapshotOf(id);
            default:
                return BoardSessionVM.Companion.createSessionById(id);
        }
    }
}
