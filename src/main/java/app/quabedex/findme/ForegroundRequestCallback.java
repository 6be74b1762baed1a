/*
 * Forwards a result to ForegroundLocationRequestKt along with the captured context and state. Kind
 * 0 passes a map to onPermissionsResult, and other kinds pass the argument to onLauncherResult.
 */
package app.quabedex.findme;

import V.d0_2;

import android.content.Context;

import java.util.Map;

public final class ForegroundRequestCallback implements l4.c_2 {
    public final int kind;
    public final Context context;
    public final d0_2 state;

    public ForegroundRequestCallback(Context context, d0_2 state, int kind) {
        this.kind = kind;
        this.context = context;
        this.state = state;
    }

    private Object invoke0(Map it) {
        return ForegroundLocationRequestKt.onPermissionsResult(context, state, it);
    }

    @Override
    public final Object invoke(Object obj) {
        // Kind fixes the expected argument type, so a mismatched argument fails its cast with
        // ClassCastException.
        switch (kind) {
            case 0:
                return invoke0((Map) obj);
            default:
                return ForegroundLocationRequestKt.onLauncherResult(context, state, (f.a_2) obj);
        }
    }
}
