/*
 * Combines two optional Long values and an optional BoardDraftPresentation into one Boolean that
 * is true when at least one of the three is present.
 */
package app.feedback;

import app.quabedex.board.BoardDraftPresentation;

public final class DraftPresenceCheck extends e4.i_2 implements m4.g_2 {
    public Long L$0;
    public Long L$1;
    public BoardDraftPresentation L$2;

    public DraftPresenceCheck(int arity, c4.c_2 continuation) {
        super(arity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        DraftPresenceCheck draftPresenceCheck = new DraftPresenceCheck(4, (c4.c_2) obj4);
        draftPresenceCheck.L$0 = (Long) obj;
        draftPresenceCheck.L$1 = (Long) obj2;
        draftPresenceCheck.L$2 = (BoardDraftPresentation) obj3;
        return draftPresenceCheck.invokeSuspend(Y3.p_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        O4.l_2.E(obj);
        // Only all three null gives false; for example (null, 5L, null) gives true.
        return this.L$0 != null || this.L$1 != null || this.L$2 != null;
    }
}
