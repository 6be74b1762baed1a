/*
 * Applies one of nine single-argument static calls to the input, chosen by kind. The input is cast
 * to the type that branch needs, so a mismatched input throws ClassCastException before the callee
 * runs.
 */
package app.quabedex.security;

import java.util.List;

/** One-argument function whose target call is chosen by {@code kind}. */
public final class SingleArgDispatchFn implements m4.c_2 {
    public final int kind;

    public SingleArgDispatchFn(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object input) {
        switch (kind) {
            case 0: {
                return PeerKeyTrust.discardList((List) input);
            }
            case 1: {
                return PinBudgetReclaim.confirmedAt((Y3.m_2) input);
            }
            case 2: {
                return PinBudgetReclaim.candidateKey((Y3.m_2) input);
            }
            case 3: {
                // The cast is to the boxed Byte, so a null input passes the cast and reaches
                // toHexChar as null.
                return PinStoragePressure.Companion.toHexChar((Byte) input);
            }
            case 4: {
                return RosterNoticeDiff.memberLabelOf((GroupRoster.Member) input);
            }
            case 5: {
                return RosterNoticeDiff.memberIdOf((GroupRoster.Member) input);
            }
            case 6: {
                return SodiumCrypto.decodeHex((String) input);
            }
            case 7: {
                return WebSignInDismissals.logWarning((String) input);
            }
            default: {
                // Case 7 and the default both call a method named logWarning, on
                // WebSignInDismissals and WebSignInVM respectively.
                return WebSignInVM.logWarning((String) input);
            }
        }
    }
}
