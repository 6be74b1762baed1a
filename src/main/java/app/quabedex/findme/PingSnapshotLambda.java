/*
 * Holds the captured arguments for three different composable calls and replays them, with the
 * composer and change flags given to invoke, into the matching function. Each constructor fixes
 * kind at 0, 1 or 2 and decides which field holds which value. The same field can therefore carry
 * a String in one kind and a sheet state in another. Kinds 0 and 1 return their target's result,
 * while kind 2 returns X3.p_2.a after the call.
 */
package app.quabedex.findme;

import V.l_2;

import app.quabedex.security.ContactCommunicationGateState;
import app.quabedex.security.IdentityKeyViewsKt;

public final class PingSnapshotLambda implements l4.e_2 {
    public final int kind;
    public final Object primaryArg;
    public final Object secondaryArg;
    /**
     * Declared as X3.c_2 but cast to l4.a_2 in kinds 0 and 1 and to f0.e_2 in kind 2, depending on
     * which constructor filled it.
     */
    public final X3.c_2 tertiaryArg;
    public final Object extraArg;
    public final Object textArg;
    public final int firstIndex;
    public final int secondIndex;

    /**
     * Kind 0: textArg holds the String passed first to invokePingSnapshotScreen, and primaryArg
     * the String passed fifth, after the two callbacks.
     */
    public PingSnapshotLambda(String textArg, LiveLocation extraArg, l4.a_2 secondaryArg, l4.a_2 tertiaryArg, String primaryArg, int firstIndex, int secondIndex) {
        this.kind = 0;
        this.textArg = textArg;
        this.extraArg = extraArg;
        this.secondaryArg = secondaryArg;
        this.tertiaryArg = tertiaryArg;
        this.primaryArg = primaryArg;
        this.firstIndex = firstIndex;
        this.secondIndex = secondIndex;
    }

    /**
     * Kind 1: primaryArg leads the call and textArg follows extraArg, reversing where kind 0
     * places its two Strings.
     */
    public PingSnapshotLambda(ContactCommunicationGateState primaryArg, l4.a_2 secondaryArg, l4.a_2 tertiaryArg, l0.q_2 extraArg, String textArg, int firstIndex, int secondIndex) {
        this.kind = 1;
        this.primaryArg = primaryArg;
        this.secondaryArg = secondaryArg;
        this.tertiaryArg = tertiaryArg;
        this.extraArg = extraArg;
        this.textArg = textArg;
        this.firstIndex = firstIndex;
        this.secondIndex = secondIndex;
    }

    /**
     * Kind 2: the two ints that come before tertiaryArg become firstIndex and secondIndex and
     * reach t.d_2.b unchanged.
     */
    public PingSnapshotLambda(l0.n_2 textArg, t.g_2 primaryArg, t.j_2 extraArg, l0.h_2 secondaryArg, int firstIndex, int secondIndex, f0.e_2 tertiaryArg, int index) {
        this.kind = 2;
        this.textArg = textArg;
        this.primaryArg = primaryArg;
        this.extraArg = extraArg;
        this.secondaryArg = secondaryArg;
        this.firstIndex = firstIndex;
        this.secondIndex = secondIndex;
        this.tertiaryArg = tertiaryArg;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Kinds 0 and 1 unbox changed inside their case, so only they fail on a null or
        // non-Integer flag argument.
        switch (this.kind) {
            case 0: {
                l_2 composerValue = (l_2) composer;
                int changedValue = ((Integer) changed).intValue();
                String nameValue = (String) this.textArg;
                l4.a_2 onOpenValue = (l4.a_2) this.secondaryArg;
                l4.a_2 onRetryValue = (l4.a_2) this.tertiaryArg;
                int localIndex = this.firstIndex;
                int nextIndex = this.secondIndex;
                return PingSnapshotScreenKt.invokePingSnapshotScreen(nameValue, (LiveLocation) this.extraArg, onOpenValue, onRetryValue, (String) this.primaryArg, localIndex, nextIndex, composerValue, changedValue);
            }
            case 1: {
                l_2 composerValue = (l_2) composer;
                int changedValue = ((Integer) changed).intValue();
                ContactCommunicationGateState stateValue = (ContactCommunicationGateState) this.primaryArg;
                l4.a_2 onOpenValue = (l4.a_2) this.secondaryArg;
                l4.a_2 onRetryValue = (l4.a_2) this.tertiaryArg;
                int localIndex = this.firstIndex;
                int nextIndex = this.secondIndex;
                return IdentityKeyViewsKt.recomposeContactCommunicationGate(stateValue, onOpenValue, onRetryValue, (l0.q_2) this.extraArg, (String) this.textArg, localIndex, nextIndex, composerValue, changedValue);
            }
            // Any kind above 1, or negative, takes this path and casts every field as the kind 2
            // constructor stored them.
            default: {
                l_2 composerValue = (l_2) composer;
                t.g_2 sheetStateValue = (t.g_2) this.primaryArg;
                f0.e_2 onDismissValue = (f0.e_2) this.tertiaryArg;
                // change flags for the restarted call are fixed, not taken from the argument
                int changedValue2 = V.r_2.I(1573297);
                t.d_2.b((l0.n_2) this.textArg, sheetStateValue, (t.j_2) this.extraArg, (l0.h_2) this.secondaryArg, this.firstIndex, this.secondIndex, onDismissValue, composerValue, changedValue2);
                return X3.p_2.a;
            }
        }
    }
}
