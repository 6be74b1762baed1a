/*
 * Replays a PageSummaryKt.PageSummary call with captured arguments once a composer is supplied.
 * The holder, three actions, modifier, change mask and defaults mask are fixed at construction.
 * invoke adds the composer and derives the change flags by setting the lowest bit of the stored
 * mask before passing it through V.r_2.I.
 */
package app.quabedex.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class PageActionLambda implements Function2 {

    public final ErrorStateHolder holder;
    public final Function0 firstAction;
    public final Function0 secondAction;
    public final l0.q_2 modifier;
    public final Function0 thirdAction;
    /**
     * This change mask is forwarded with its lowest bit forced on. For example, a stored 6 becomes
     * 7 and a stored 7 stays 7 before V.r_2.I receives it.
     */
    public final int changed;
    /**
     * This defaults mask is forwarded to PageSummary unchanged, as the argument after the change
     * flags.
     */
    public final int defaults;
    public final int variant;

    public PageActionLambda(ErrorStateHolder holder, Function0 firstAction, Function0 secondAction, l0.q_2 modifier, Function0 thirdAction, int changed, int defaults, int variant) {
        this.variant = variant;
        this.holder = holder;
        this.firstAction = firstAction;
        this.secondAction = secondAction;
        this.modifier = modifier;
        this.thirdAction = thirdAction;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p1, Object p2) {
        switch (this.variant) {
            case 0: {
                V.l_2 composer = (V.l_2) p1;
                ((Number) p2).intValue();
                int changedFlags = V.r_2.I(this.changed | 1);
                Function0 thirdAction = this.thirdAction;
                int defaults = this.defaults;
                PageSummaryKt.PageSummary(this.holder, this.firstAction, this.secondAction, this.modifier, thirdAction, composer, changedFlags, defaults);
                return Unit.INSTANCE;
            }
            default: {
                V.l_2 composer = (V.l_2) p1;
                ((Number) p2).intValue();
                int changedFlags = V.r_2.I(this.changed | 1);
                Function0 thirdAction = this.thirdAction;
                int defaults = this.defaults;
                PageSummaryKt.PageSummary(this.holder, this.firstAction, this.secondAction, this.modifier, thirdAction, composer, changedFlags, defaults);
                return Unit.INSTANCE;
            }
        }
    }
}
