/*
 * Two-argument callback shared by several unrelated screens. Each constructor records a variant id
 * and packs its arguments into the generic slots arg0 to arg4. invoke casts those slots back and
 * forwards them, with the call's two arguments, to the matching function. Which slot a value lands
 * in depends on the constructor, so each constructor and its switch case must agree on the layout.
 */
package app.quabedex.board;

import app.quabedex.findme.FindMeMapScreenKt;
import app.quabedex.findme.FindMeMapVM;
import app.quabedex.ptt.PttViewsKt;

import app.quabedex.pages2.X3_2;

import app.feedback.u1;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BoardDispatchLambda implements m4.e_2 {
  public final int $id;
  public final Object arg0;
  public final Object arg1;
  public final int arg2;
  public final Object arg3;
  public final int arg4;

  /**
   * Builds variant 3: the mode goes to arg2, the list to arg0, the feedback object to arg1 and the
   * modifier to arg3.
   */
  public BoardDispatchLambda(int mode, ArrayList arrayList, u1 feedbackViewModel, l0.q_2 modifier, int changed) {
    this.$id = 3;
    this.arg2 = mode;
    this.arg0 = arrayList;
    this.arg1 = feedbackViewModel;
    this.arg3 = modifier;
    this.arg4 = changed;
  }

  /**
   * Builds variant 4. This is the only case whose arg0 is passed on without a cast.
   */
  public BoardDispatchLambda(Object arg0, int mode, w.B_2 source, f0.e_2 eventKey, int arg4) {
    this.$id = 4;
    this.arg0 = arg0;
    this.arg2 = mode;
    this.arg1 = source;
    this.arg3 = eventKey;
    this.arg4 = arg4;
  }

  /**
   * Builds variant 1. The string sits in arg3 and the callback in arg1, which matches the casts in
   * case 1.
   */
  public BoardDispatchLambda(FindMeMapVM.Mode mode, String str, m4.a_2 callback, int i, int changed) {
    this.$id = 1;
    this.arg0 = mode;
    this.arg3 = str;
    this.arg1 = callback;
    this.arg2 = i;
    this.arg4 = changed;
  }

  /**
   * General constructor for variants 0 and 2, where the caller supplies the id. The third object
   * is stored in arg3, not arg2.
   */
  public BoardDispatchLambda(Object arg0, Object arg1, Object o2, int mode, int changed, int variant) {
    this.$id = variant;
    this.arg0 = arg0;
    this.arg1 = arg1;
    this.arg3 = o2;
    this.arg2 = mode;
    this.arg4 = changed;
  }

  @Override
  public final Object invoke(Object obj, Object obj2) {
    int variant = this.$id;
    V.l_2 composableLambda = (V.l_2) obj;
    int j = ((Integer) obj2).intValue();
    switch (variant) {
      case 0:
        return BoardHistoryCardsKt.boardActiveCardRestart((BoardActiveSession) this.arg0, (m4.a_2) this.arg1, (l0.q_2) this.arg3, this.arg2, this.arg4, composableLambda, j);
      case 1:
        return FindMeMapScreenKt.restartFindMeMapScreen((FindMeMapVM.Mode) this.arg0, (String) this.arg3, (m4.a_2) this.arg1, this.arg2, this.arg4, composableLambda, j);
      case 2:
        return PttViewsKt.restartPttMemberList((List) this.arg0, (Set) this.arg1, (Map) this.arg3, this.arg2, this.arg4, composableLambda, j);
      case 3:
        // Variants 3 and 4 ignore the incoming int. They pass V.r_2.J of arg4 with its lowest bit
        // set instead.
        j = V.r_2.J(this.arg4 | 1);
        X3_2.d(this.arg2, (ArrayList) this.arg0, (u1) this.arg1, (l0.q_2) this.arg3, composableLambda, j);
        return Y3.p_2.a;
      // Any id other than 0 to 3 lands here, so only the variant-4 constructor's slot layout fits
      // these casts.
      default:
        Y3.p_2 unit = Y3.p_2.a;
        w.l_2.b(this.arg0, this.arg2, (w.B_2) this.arg1, (f0.e_2) this.arg3, composableLambda, V.r_2.J(this.arg4 | 1));
        return unit;
    }
  }
}
