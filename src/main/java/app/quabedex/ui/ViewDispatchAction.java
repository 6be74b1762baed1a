/*
 * Renders one of four views once given a composer and change value, and the variant decides which.
 * In invoke, variant 0 calls PageBlocksKt.PageHeader, variant 1 calls PageFooter, variant 2
 * renders BoardHistoryCards for a Page, and any other variant renders the incoming push-to-talk
 * overlay. The untyped item, target and callback fields hold different types per variant and are
 * cast back in invoke, so the variant must match the layout of the constructor that filled them.
 */
package app.quabedex.ui;

import app.quabedex.board.BoardHistoryCardsKt;
import app.quabedex.models.Page;
import app.quabedex.ptt.PttIncomingCall;
import app.quabedex.ptt.PttViewsKt;
import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ViewDispatchAction implements Function2 {

    public final int variant;
    /**
     * Holds the R.g1_2 row state in variants 0 and 1, the Page in variant 2, and the second
     * overlay action in variant 3.
     */
    public final Object item;
    /**
     * Holds the l0.q_2 modifier, except in variant 3, where it holds the PttIncomingCall.
     */
    public final Object target;
    public final boolean enabled;
    public final Function0 action;
    /**
     * Typed as the Function supertype because variant 0 stores a Function2 content, variant 1
     * casts it to f0.e_2, and variants 2 and 3 store a Function0.
     */
    public final Function callback;
    public final int changed;
    public final int defaults;

    public ViewDispatchAction(Page page, l0.q_2 modifier, boolean enabled, Function0 action, Function0 callback, int changed, int defaults) {
        this.variant = 2;
        this.item = page;
        this.target = modifier;
        this.enabled = enabled;
        this.action = action;
        this.callback = callback;
        this.changed = changed;
        this.defaults = defaults;
    }

    public ViewDispatchAction(PttIncomingCall pttIncomingCall, Function0 action, Function0 secondAction, boolean enabled, Function0 callback, int changed, int defaults) {
        this.variant = 3;
        this.target = pttIncomingCall;
        this.action = action;
        this.item = secondAction;
        this.enabled = enabled;
        this.callback = callback;
        this.changed = changed;
        this.defaults = defaults;
    }

    public ViewDispatchAction(Function0 action, l0.q_2 modifier, boolean enabled, R.g1_2 rowState, Function2 content, int changed, int defaults, int variant) {
        this.variant = variant;
        this.action = action;
        this.target = modifier;
        this.enabled = enabled;
        this.item = rowState;
        this.callback = content;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p1, Object p2) {
        switch (this.variant) {
            case 0: {
                V.l_2 composer = (V.l_2) p1;
                ((Number) p2).intValue();
                // Variants 0 and 1 derive the flags by setting the lowest bit of the stored mask,
                // so 2 becomes 3, and they return Unit.
                int changedFlags = V.r_2.I(this.changed | 1);
                Function2 content = (Function2) this.callback;
                int defaults = this.defaults;
                PageBlocksKt.PageHeader(this.action, (l0.q_2) this.target, this.enabled, (R.g1_2) this.item, content, composer, changedFlags, defaults);
                return Unit.INSTANCE;
            }
            case 1: {
                V.l_2 composer = (V.l_2) p1;
                ((Number) p2).intValue();
                int changedFlags = V.r_2.I(this.changed | 1);
                f0.e_2 content = (f0.e_2) this.callback;
                int defaults = this.defaults;
                PageBlocksKt.PageFooter(this.action, (l0.q_2) this.target, this.enabled, (R.g1_2) this.item, content, composer, changedFlags, defaults);
                return Unit.INSTANCE;
            }
            // Unlike variants 0 and 1, the stored masks go through untouched and the incoming
            // second argument is passed after the composer. The callee's return value becomes the
            // result.
            case 2: {
                V.l_2 composer = (V.l_2) p1;
                int changedValue = ((Number) p2).intValue();
                Page page = (Page) this.item;
                Function0 callback = (Function0) this.callback;
                int changed = this.changed;
                int defaults = this.defaults;
                return BoardHistoryCardsKt.BoardHistoryCards(page, (l0.q_2) this.target, this.enabled, this.action, callback, changed, defaults, composer, changedValue);
            }
            // Any variant other than 0, 1 or 2 lands here and expects the field layout set by the
            // PttIncomingCall constructor, with the call in target and the second action in item.
            default: {
                V.l_2 composer = (V.l_2) p1;
                int changedValue = ((Number) p2).intValue();
                PttIncomingCall pttIncomingCall = (PttIncomingCall) this.target;
                Function0 action = this.action;
                Function0 secondAction = (Function0) this.item;
                int changed = this.changed;
                int defaults = this.defaults;
                return PttViewsKt.renderIncomingOverlay(pttIncomingCall, action, secondAction, this.enabled, (Function0) this.callback, changed, defaults, composer, changedValue);
            }
        }
    }
}
