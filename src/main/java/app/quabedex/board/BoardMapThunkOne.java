/*
 * Pairs one captured value with the call argument and forwards both, chosen by kind, to
 * nicknameFor, onFlowError, boardMemberStripLazyRowContent or drawBoardStylePalette. The
 * constructor takes kind before the captured value, unlike the other holders in this package.
 */
package app.quabedex.board;

import app.quabedex.services.ApiResult;

import java.util.List;

public final class BoardMapThunkOne implements m4.c_2 {
    public final int kind;
    public final Object value0;

    public BoardMapThunkOne(int kind, Object value0) {
        this.kind = kind;
        this.value0 = value0;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 0:
                return BoardCompatibility.Companion.nicknameFor((BoardMember) value0, (String) value);
            case 1:
                return BoardLiveSession.onFlowError((BoardLiveSession) value0, (ApiResult.Error) value);
            case 2:
                return BoardMemberStripKt.boardMemberStripLazyRowContent((List) value0, (v.p_2) value);
            default:
                return BoardStylePaletteKt.drawBoardStylePalette((BoardStyleHSV) value0, (u0.d_2) value);
        }
    }
}
