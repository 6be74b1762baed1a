/*
 * Stores the arguments for one of two composable calls and forwards them when invoked with a
 * composer and change flags. The constructor used fixes kind: the first sets 0 and renders a row
 * through GroupScreenContent.composeRow, the second sets 1 and renders send content through
 * PageSendContent.renderSendContent. The payload fields hold different types per kind, so invoke
 * casts them back by kind.
 */
package app.quabedex.ui2;

import app.quabedex.contacts.PagesViewModel;

public final class ActionHandlerLambda implements l4.e_2 {
    public final int kind;
    public final String text;
    /**
     * Value-change callback for kind 0, a String for kind 1.
     */
    public final Object payload;
    /**
     * Modifier for kind 0, the PagesViewModel for kind 1.
     */
    public final Object payload2;
    public final boolean flag;
    public final l4.a_2 onSuccess;
    public final l4.a_2 onFailure;

    public ActionHandlerLambda(String text, boolean flag, l4.c_2 onValueChange, l4.a_2 onSuccess, l4.a_2 onFailure, l0.q_2 modifier, int i) { this.kind = 0; this.text = text; this.flag = flag; this.payload = onValueChange; this.onSuccess = onSuccess; this.onFailure = onFailure; this.payload2 = modifier; }
    public ActionHandlerLambda(String text, String payload, PagesViewModel vm, boolean flag, l4.a_2 onSend, l4.a_2 onFailure, int i) { this.kind = 1; this.text = text; this.payload = payload; this.payload2 = vm; this.flag = flag; this.onSuccess = onSend; this.onFailure = onFailure; }

    /**
     * The Integer flags are only null-checked through getClass; each branch passes V.r_2.I(1) on
     * instead of that value.
     */
    @Override public Object invoke(Object composerArg, Object changedArg) { switch (kind) { case 0: { V.l_2 composer = (V.l_2) composerArg; ((Integer) changedArg).getClass(); int changed = V.r_2.I(1); l4.a_2 onF = this.onFailure; l0.q_2 mod = (l0.q_2) this.payload2;
GroupScreenContent.composeRow(text, flag, (l4.c_2) payload, onSuccess, onF, mod, composer, changed); return X3.p_2.a; }
default: { V.l_2 composer = (V.l_2) composerArg; ((Integer) changedArg).getClass(); int changed = V.r_2.I(1); PagesViewModel vm = (PagesViewModel) this.payload2; l4.a_2 onSend = this.onSuccess; l4.a_2 onFail = this.onFailure;
PageSendContent.renderSendContent(text, (String) payload, vm, flag, onSend, onFail, composer, changed); return X3.p_2.a; } }
    }
}
