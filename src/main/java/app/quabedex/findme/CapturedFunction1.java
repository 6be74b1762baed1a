/*
 * Holds a receiver and an argument as plain Objects and, when invoked with one more value, casts
 * all three to the types the chosen target expects and forwards them. The kind fixed at
 * construction picks the target.
 */
package app.quabedex.findme;

import runtime.DisposableScope;

import androidx.lifecycle.LifecycleOwner;

import app.quabedex.services.AuthSession;

import java.util.List;

import functions.ComposableFunction;

import foundation.RowScope;

public final class CapturedFunction1 implements ComposableFunction {

    public final int kind;
    public final Object receiver;
    public final Object argument;

    public CapturedFunction1(Object receiver, Object argument, int kind) {
        this.kind = kind;
        this.receiver = receiver;
        this.argument = argument;
    }

    @Override
    public final Object invoke(Object obj) {
        // The constructor takes untyped values, so a kind paired with the wrong receiver or
        // argument fails only here, with a ClassCastException at invoke time.
        switch (this.kind) {
            case 0:
                return FindMeMapScreenKt$FindMeMapMemberStrip$2.buildTargetRow((List) this.receiver, (MapDistanceVM) this.argument, (RowScope) obj);
            case 1:
                return FindMeMapScreenKt.observeLifecycle((LifecycleOwner) this.receiver, (FindMeMapVM) this.argument, (DisposableScope) obj);
            // Kinds other than 0 and 1 fall through to the consent update, which reads the
            // receiver as a session and both remaining values as strings.
            default:
                return LocationConsent.consentUpdate((AuthSession) this.receiver, (String) this.argument, (String) obj);
        }
    }
}
