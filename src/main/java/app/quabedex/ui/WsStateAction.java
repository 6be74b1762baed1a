/*
 * Renders either a connection dot for a WsState (variant 0) or a contact lookup button (variant
 * 1), depending on which constructor built it. Both paths pass the two stored flags and the
 * composer.
 */
package app.quabedex.ui;

import app.quabedex.services.WsState;
import app.quabedex.ui2.ContactActions2;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class WsStateAction implements Function2 {

    public final int variant;
    /**
     * Holds the WsState in variant 0 and the button's Function0 action in variant 1, and invoke
     * casts it according to the variant.
     */
    public final Object target;
    public final boolean firstFlag;
    public final boolean secondFlag;

    public WsStateAction(WsState wsState, boolean firstFlag, boolean secondFlag, int changed) {
        this.variant = 0;
        this.target = wsState;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
    }

    public WsStateAction(boolean firstFlag, boolean secondFlag, Function0 action, int changed) {
        this.variant = 1;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.target = action;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p1, Object p2) {
        int variant = this.variant;
        V.l_2 composer = (V.l_2) p1;
        ((Number) p2).intValue();
        switch (variant) {
            case 0:
                // Both branches pass V.r_2.I(1) as the last argument regardless of the incoming
                // second argument, which is only cast to Number.
                PageStatusKt.showConnectionDot((WsState) this.target, this.firstFlag, this.secondFlag, composer, V.r_2.I(1));
                return Unit.INSTANCE;
            default:
                ContactActions2.LookupContactButton(this.firstFlag, this.secondFlag, (Function0) this.target, composer, V.r_2.I(1));
                return Unit.INSTANCE;
        }
    }
}
