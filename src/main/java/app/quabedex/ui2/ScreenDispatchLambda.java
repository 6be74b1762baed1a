package app.quabedex.ui2;

import app.quabedex.board.BoardActiveSession;
import app.quabedex.board.BoardHistoryCardsKt;
import app.quabedex.findme.FindMeMapScreenKt;
import app.quabedex.findme.FindMeMapVM;
import app.quabedex.ptt.PttActiveSession;
import app.quabedex.ptt.PttViewsKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves six views from one type, with $r8$classId choosing which one invoke calls and how the
 * generic fields are cast. Id 0 draws GroupViewsKt.MemberList, 1 forwards to
 * BoardHistoryCardsKt.recomposeActiveSession and 2 to FindMeMapScreenKt.recomposeModeBanner. Ids 3
 * and 4 go to PttViewsKt and 5 to w.l_2.b. Ids 1 to 4 return the callee's result, while 0 and 5
 * return X3.p_2.a. The three constructors differ in argument order and in whether the id is fixed.
 */
public final class ScreenDispatchLambda implements l4.e_2 {
    public final int $r8$classId;
    /**
     * Holds an ArrayList for id 0, a BoardActiveSession for 1, a FindMeMapVM.Mode for 2, a
     * PttActiveSession for 3, a List for 4 and any item for 5; a mismatch makes the cast in invoke
     * throw ClassCastException.
     */
    public final Object $data;
    public final int $interactionToken;
    /**
     * Holds a modifier for ids 0, 1 and 3, a callback for 2, a Map for 4 and f0.e_2 content for 5.
     */
    public final Object $mapState;
    /**
     * Holds the GroupsViewModel for id 0, a callback for 1 and 3, the label String for 2, a Set
     * for 4 and a w.B_2 for 5.
     */
    public final Object $viewModel;
    public final int $$changed;

    /**
     * Fixes the id at 0 for the member list.
     */
    public ScreenDispatchLambda(int interactionToken, ArrayList data, app.quabedex.contacts.GroupsViewModel viewModel, l0.q_2 mapState, int changed) {
        this.$r8$classId = 0;
        this.$interactionToken = interactionToken;
        this.$data = data;
        this.$viewModel = viewModel;
        this.$mapState = mapState;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.$r8$classId) {
            case 0:
                V.l_2 composer = (V.l_2) composerArg;
                ((Integer) changedArg).getClass();
                // Ids 0 and 5 OR the stored changed value with 1 and pass it through V.r_2.I,
                // while ids 1 to 4 pass the stored values and the raw incoming flags to the
                // callee.
                int updatedChanged = V.r_2.I(this.$$changed | 1);
                ArrayList data = (ArrayList) this.$data;
                app.quabedex.contacts.GroupsViewModel viewModel = (app.quabedex.contacts.GroupsViewModel) this.$viewModel;
                l0.q_2 mapState = (l0.q_2) this.$mapState;
                GroupViewsKt.MemberList(this.$interactionToken, data, viewModel, mapState, composer, updatedChanged);
                return X3.p_2.a;
            case 1:
                V.l_2 composer2 = (V.l_2) composerArg;
                // Unboxing the incoming Integer here throws NullPointerException if it is null.
                int flags2 = (Integer) changedArg;
                BoardActiveSession boardActiveSession = (BoardActiveSession) this.$data;
                l4.a_2 action2 = (l4.a_2) this.$viewModel;
                int token2 = this.$interactionToken;
                int changed2 = this.$$changed;
                return BoardHistoryCardsKt.recomposeActiveSession(boardActiveSession, action2, (l0.q_2) this.$mapState, token2, changed2, composer2, flags2);
            case 2:
                V.l_2 composer3 = (V.l_2) composerArg;
                int flags3 = (Integer) changedArg;
                FindMeMapVM.Mode mode = (FindMeMapVM.Mode) this.$data;
                String label = (String) this.$viewModel;
                int token3 = this.$interactionToken;
                int changed3 = this.$$changed;
                return FindMeMapScreenKt.recomposeModeBanner(mode, label, (l4.a_2) this.$mapState, token3, changed3, composer3, flags3);
            case 3:
                V.l_2 composer4 = (V.l_2) composerArg;
                int flags4 = (Integer) changedArg;
                PttActiveSession pttActiveSession = (PttActiveSession) this.$data;
                l4.a_2 action4 = (l4.a_2) this.$viewModel;
                int token4 = this.$interactionToken;
                int changed4 = this.$$changed;
                return PttViewsKt.recomposeActiveSession(pttActiveSession, action4, (l0.q_2) this.$mapState, token4, changed4, composer4, flags4);
            case 4:
                V.l_2 composer5 = (V.l_2) composerArg;
                int flags5 = (Integer) changedArg;
                int token5 = this.$interactionToken;
                int changed5 = this.$$changed;
                return PttViewsKt.recomposeParticipants((List) this.$data, (Set) this.$viewModel, (Map) this.$mapState, token5, changed5, composer5, flags5);
            default:
                V.l_2 composer6 = (V.l_2) composerArg;
                ((Integer) changedArg).getClass();
                int updatedChanged6 = V.r_2.I(this.$$changed | 1);
                Object item = this.$data;
                f0.e_2 content = (f0.e_2) this.$mapState;
                w.l_2.b(item, this.$interactionToken, (w.B_2) this.$viewModel, content, composer6, updatedChanged6);
                return X3.p_2.a;
        }
    }

    /**
     * Fixes the id at 5; interactionToken comes second here but fourth in the general constructor.
     */
    public ScreenDispatchLambda(Object data, int interactionToken, w.B_2 viewModel, f0.e_2 mapState, int changed) {
        this.$r8$classId = 5;
        this.$data = data;
        this.$interactionToken = interactionToken;
        this.$viewModel = viewModel;
        this.$mapState = mapState;
        this.$$changed = changed;
    }

    /**
     * Used for ids 1 to 4, and the classId given must match the runtime types of the three objects
     * because invoke casts by id.
     */
    public ScreenDispatchLambda(Object data, Object viewModel, Object mapState, int interactionToken, int changed, int classId) {
        this.$r8$classId = classId;
        this.$data = data;
        this.$viewModel = viewModel;
        this.$mapState = mapState;
        this.$interactionToken = interactionToken;
        this.$$changed = changed;
    }
}
