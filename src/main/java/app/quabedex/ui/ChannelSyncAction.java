/*
 * Defers a RosterScreens.EncryptionStatus call until the caller supplies a composer. The status
 * line, scope value, roster state, trust syncer and coroutine scope are captured at construction
 * and passed through unchanged on every invocation, so one instance can be invoked repeatedly with
 * fresh composers.
 */
package app.quabedex.ui;

import app.quabedex.contacts.GroupTrustSyncer;
import app.quabedex.contacts.RosterState;
import app.quabedex.contacts.StatusLine;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ChannelSyncAction implements Function2 {

    public final int variant;
    public final StatusLine action;
    public final Q.e_2 scope;
    public final RosterState channel;
    public final GroupTrustSyncer page;
    public final CoroutineScope coroutineScope;

    public ChannelSyncAction(StatusLine statusLine, Q.e_2 scope, RosterState rosterState, GroupTrustSyncer groupTrustSyncer, CoroutineScope coroutineScope, int changed, int variant) {
        this.variant = variant;
        this.action = statusLine;
        this.scope = scope;
        this.channel = rosterState;
        this.page = groupTrustSyncer;
        this.coroutineScope = coroutineScope;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p1, Object p2) {
        int variant = this.variant;
        // The first argument must be a V.l_2. The second is cast to Number and its value
        // discarded, so a non-Number argument throws ClassCastException before any rendering
        // happens.
        V.l_2 composer = (V.l_2) p1;
        ((Number) p2).intValue();
        switch (variant) {
            case 0:
                // The last argument is always V.r_2.I(1), whatever the second invoke argument
                // held.
                RosterScreens.EncryptionStatus(this.action, this.scope, this.channel, this.page, this.coroutineScope, composer, V.r_2.I(1));
                return Unit.INSTANCE;
            default:
                RosterScreens.EncryptionStatus(this.action, this.scope, this.channel, this.page, this.coroutineScope, composer, V.r_2.I(1));
                return Unit.INSTANCE;
        }
    }
}
