/*
 * Binds either a one-shot page cancel or a read-currency check to a no-argument function, and the
 * untyped owner, state and key fields are read according to the variant. Variant 0 treats owner as
 * a CoroutineScope, state as a Boolean mutable state and key as a String. Variant 1 treats them as
 * an AuthSession, a LoginTicket and a UUID, and returns the result of
 * PageIncomingDelivery.isReadStillCurrent.
 */
package app.quabedex.ui;

import app.quabedex.services.AuthSession;
import app.quabedex.services.LoginTicket;
import app.quabedex.services.PageIncomingDelivery;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

import java.util.UUID;

public final class PageDeliveryAction implements Function0 {

    public final int variant;
    public final Object owner;
    public final Object state;
    public final int pageId;
    public final Object key;
    public final Function0 callback;

    public PageDeliveryAction(Object owner, Object state, int pageId, Object key, Function0 callback, int variant) {
        this.variant = variant;
        this.owner = owner;
        this.state = state;
        this.pageId = pageId;
        this.key = key;
        this.callback = callback;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Object key = this.key;
        Object state = this.state;
        Object owner = this.owner;
        switch (this.variant) {
            case 0:
                int defaultPageId = PageRefreshActions.defaultPageId;
                V.d0_2 mutableState = (V.d0_2) state;
                // The Boolean state acts as a guard. It is set to true before the CancelPageLambda
                // is handed to v4.A_2.w, so a second invoke while it stays true starts nothing.
                if (!((Boolean) mutableState.getValue()).booleanValue()) {
                    mutableState.setValue(Boolean.TRUE);
                    CancelPageLambda cancelPageLambda = new CancelPageLambda(this.pageId, (String) key, this.callback, mutableState, null);
                    v4.A_2.w((CoroutineScope) owner, null, null, cancelPageLambda, 3);
                }
                return Unit.INSTANCE;
            default:
                return PageIncomingDelivery.isReadStillCurrent((AuthSession) owner, (LoginTicket) state, this.pageId, (UUID) key, this.callback);
        }
    }
}
