/*
 * Packs three captured values and an integer kind into one no-argument callable. On invoke it
 * casts the values to the types the chosen case needs and passes them, in stored order, to one of
 * five static findme helpers, returning that helper's result.
 */
package app.quabedex.findme;

import V.d0_2;

import v4.e0_2;
import v4.r_2;

import l4.Function1;

public final class FindMeDispatchV implements l4.Function0 {
    public final int $switch_field$0;

    public final Object F$0;
    public final Object F$1;
    public final Object F$2;

    /**
     * The kind is fixed here, so an instance always routes to the same helper. The three values
     * must fit that helper's parameter types, or invoke throws ClassCastException.
     */
    public FindMeDispatchV(Object first, Object second, Object third, int kind) {
        this.$switch_field$0 = kind;
        this.F$0 = first;
        this.F$1 = second;
        this.F$2 = third;
    }

    @Override // l4.Function0
    public final Object invoke() {
        int kind = this.$switch_field$0;
        Object third = this.F$2;
        Object second = this.F$1;
        Object first = this.F$0;
        switch (kind) {
            case 0:
                return FindMeRequestFix.applyRestoreUpdate$lambda7((FindMeRequestFix) first, (FindMeRequestFix.Held) second, (FindMeFixRestore.Update) third);
            case 1:
                return FindMeSessionMgr$startPeerTransport$1$1.invoke$lambda0((String) first, (String) second, (LocationTransportPath) third);
            case 2:
                return FindMePingOverlayKt.finishApproval$lambda4$lambda3((l4.Function0) first, (l4.Function0) second, (d0_2) third);
            case 3:
                return LocationConsent.Snapshot.withKey$lambda0((LocationConsent.Snapshot) first, (String) second, (Function1) third);
            // Any kind other than 0 to 3, negative values included, lands here.
            default:
                return PingHistoryWrites.resumeIfActive$lambda2((r_2) first, (e0_2) second, (l4.Function0) third);
        }
    }
}
