/*
 * Groups small callbacks that act on one captured state holder, picked by caseIndex. Most cases
 * store a fixed Boolean and return Unit; a few also disconnect or log out, clear reply
 * notifications or toggle the dev server. Cases 14, 26 and the default instead return a value
 * derived from the state, so a caller must expect the return type of its own case.
 */
package app.quabedex.ui2;

import app.quabedex.services.API;
import app.quabedex.services.AuthMgr;
import app.quabedex.services.TixReplyNotification;
import app.quabedex.services.WsClient;

// One lambda class shared by several call sites; caseIndex selects the body.
public final class StateResetLambda implements l4.a_2 {
    public final int caseIndex;
    public final V.d0_2 state;
    public StateResetLambda(V.d0_2 state, int caseIndex) { this.caseIndex = caseIndex; this.state = state; }
    
    @Override public Object invoke() {
        X3.p_2 unitValue = X3.p_2.a;
        V.d0_2 state = this.state;
        switch (caseIndex) { case 0: state.setValue(Boolean.FALSE); return unitValue;
case 1: state.setValue(Boolean.FALSE); return unitValue;
// The socket is disconnected before logout, and the flag is cleared last.
case 2: WsClient.INSTANCE.disconnect(); AuthMgr.INSTANCE.logout(); SettingsKt.setFlag(state, false); return unitValue;
case 3: SettingsKt.setFlag(state, false); return unitValue;
case 4: state.setValue(Boolean.FALSE); return unitValue;
case 5: state.setValue(Boolean.FALSE); return unitValue;
case 6: state.setValue(Boolean.FALSE); TixReplyNotification.INSTANCE.clear(); return unitValue;
case 7: state.setValue(Boolean.FALSE); return unitValue;
case 8: { float f = SettingsKt.MinTouchSize; state.setValue(Boolean.TRUE); return unitValue; }
case 9: { float f = SettingsKt.MinTouchSize; state.setValue(Boolean.TRUE); return unitValue; }
case 10: { float f = SettingsKt.MinTouchSize; state.setValue(Boolean.TRUE); return unitValue; }
case 11: { float f = SettingsKt.MinTouchSize; state.setValue(Boolean.TRUE); return unitValue; }
case 12: { float f = SettingsKt.MinTouchSize; state.setValue(Boolean.TRUE); return unitValue; }
case 13: SettingsKt.setFlag(state, true); return unitValue;
// The state must hold a Number; 75 yields 0.75f and 250 yields 2.5f.
case 14: return ((Number) state.getValue()).intValue() / 100.0f;
case 15: state.setValue(null); return unitValue;
case 16: { float f = TixListKt.minItemHeight; state.setValue(Boolean.TRUE); return unitValue; }
case 17: { float f = TixListKt.minItemHeight; state.setValue(Boolean.TRUE); return unitValue; }
case 18: { float f = TixListKt.minItemHeight; state.setValue(Boolean.FALSE); return unitValue; }
case 19: state.setValue(Boolean.TRUE); return unitValue;
case 20: state.setValue(Boolean.FALSE); return unitValue;
case 21: state.setValue(Boolean.FALSE); return unitValue;
case 22: state.setValue(Boolean.FALSE); return unitValue;
// The state is set from isUsingDevServer after the toggle rather than by negating its old value,
// so it follows API's own setting.
case 23: API api = API.INSTANCE; api.toggleDevServer(); state.setValue(api.isUsingDevServer()); return unitValue;
case 24: state.setValue(Boolean.TRUE); return unitValue;
case 25: state.setValue(Boolean.TRUE); return unitValue;
// The state must hold an l4.c_2 here or the cast throws.
case 26: return new v.g_2((l4.c_2) state.getValue());
// Covers any caseIndex below 0 or above 26: it runs the stored l4.a_2 and casts its result to
// v.i_2.
default: return (v.i_2) ((l4.a_2) state.getValue()).invoke();
        }
    }
}
