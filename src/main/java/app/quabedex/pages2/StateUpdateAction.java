/*
 * Groups many no-argument callbacks, selected by a case index fixed at construction. Each one
 * mutates or reads a single captured state holder. Most cases set the holder to true, false or
 * null and return p_2.a, and some first call screen helpers or services. Cases 15, 27 and the
 * default return a value derived from the holder instead of unit, so callers must know which case
 * they hold.
 */
package app.quabedex.pages2;

import app.quabedex.services.API;
import app.quabedex.services.AuthMgr;
import app.quabedex.services.TixReplyNotification;
import app.quabedex.services.WsClient;
import m4.a_2;
import m4.c_2;
import v.g_2;
import v.i_2;
import V.d0_2;
import Y3.p_2;

public final class StateUpdateAction implements a_2 {
    public final int caseIndex;
    public final d0_2 state;

    /**
     * The same holder serves every case, so the type it must carry depends on the case. It holds a
     * Number for case 15, a c_2 for case 27 and an a_2 for the default. The other cases only write
     * to it.
     */
    public StateUpdateAction(d0_2 state, int caseIndex) {
        this.caseIndex = caseIndex;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        p_2 unit = p_2.a;
        d0_2 mutableState = this.state;
        switch (this.caseIndex) {
            case 0: {
                DetailsScreenKt.setDialogVisible(mutableState, false);
                return unit;
            }
            case 1: {
                mutableState.setValue(false);
                return unit;
            }
            case 2: {
                mutableState.setValue(false);
                return unit;
            }
            case 3: {
                // Calls WsClient.disconnect before logout(true), and only then hides the dialog
                // through the account screen helper.
                WsClient.INSTANCE.disconnect();
                AuthMgr.INSTANCE.logout(true);
                AccountScreenKt.setDialogVisible(mutableState, false);
                return unit;
            }
            case 4: {
                AccountScreenKt.setDialogVisible(mutableState, false);
                return unit;
            }
            case 5: {
                mutableState.setValue(false);
                return unit;
            }
            case 6: {
                mutableState.setValue(false);
                return unit;
            }
            case 7: {
                mutableState.setValue(false);
                // The holder is set to false before clear is called, so it stays false even if
                // clear throws.
                TixReplyNotification.INSTANCE.clear();
                return unit;
            }
            case 8: {
                mutableState.setValue(false);
                return unit;
            }
            case 9: {
                float size = AccountScreenKt.baseSize;
                mutableState.setValue(true);
                return unit;
            }
            case 10: {
                float size = AccountScreenKt.baseSize;
                mutableState.setValue(true);
                return unit;
            }
            case 11: {
                float size = AccountScreenKt.baseSize;
                mutableState.setValue(true);
                return unit;
            }
            case 12: {
                float size = AccountScreenKt.baseSize;
                mutableState.setValue(true);
                return unit;
            }
            case 13: {
                float size = AccountScreenKt.baseSize;
                mutableState.setValue(true);
                return unit;
            }
            case 14: {
                AccountScreenKt.setDialogVisible(mutableState, true);
                return unit;
            }
            case 15: {
                // Returns a Float rather than unit: a stored 250 gives 2.5f, and 0 gives 0f.
                return ((Number) mutableState.getValue()).intValue() / 100f;
            }
            case 16: {
                // Sets the holder to null rather than to false.
                mutableState.setValue(null);
                return unit;
            }
            case 17: {
                float size = OptionsScreenKt.baseSize;
                mutableState.setValue(true);
                return unit;
            }
            case 18: {
                float size = OptionsScreenKt.baseSize;
                mutableState.setValue(false);
                return unit;
            }
            case 19: {
                float size = OptionsScreenKt.baseSize;
                mutableState.setValue(true);
                return unit;
            }
            case 20: {
                mutableState.setValue(true);
                return unit;
            }
            case 21: {
                mutableState.setValue(false);
                return unit;
            }
            case 22: {
                mutableState.setValue(false);
                return unit;
            }
            case 23: {
                mutableState.setValue(false);
                return unit;
            }
            case 24: {
                API api = API.INSTANCE;
                // The holder is set from isUsingDevServer after the toggle, so it mirrors the
                // API's own flag instead of flipping a local copy.
                api.toggleDevServer();
                mutableState.setValue(api.isUsingDevServer());
                return unit;
            }
            case 25: {
                mutableState.setValue(true);
                return unit;
            }
            case 26: {
                mutableState.setValue(true);
                return unit;
            }
            case 27: {
                // Wraps the stored c_2 in a new g_2 on every call.
                return new g_2((c_2) mutableState.getValue());
            }
            default: {
                // Reached for case 28 and above. It invokes the stored a_2 and casts its result to
                // i_2, throwing if the result is another type.
                return (i_2) ((a_2) mutableState.getValue()).invoke();
            }
        }
    }
}
