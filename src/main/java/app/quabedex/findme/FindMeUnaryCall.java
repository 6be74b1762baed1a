/*
 * Carries one untyped argument into one of five no-argument callbacks. invoke() casts the argument
 * to the type the chosen target needs: an opt-in target, a view request, a timer map, an auth
 * session or an Android Context.
 */
package app.quabedex.findme;

import android.content.Context;

import app.quabedex.services.AuthSession;

import java.util.LinkedHashMap;

import kotlin.jvm.functions.Function0;

public final class FindMeUnaryCall implements Function0 {
    public final Object argument;

    // Selects the lambda body that invoke() runs.
    public final int kind;

    /**
     * The argument's runtime type must match the kind. A mismatch only shows up as a
     * ClassCastException when invoke() runs.
     */
    public FindMeUnaryCall(int kind, Object argument) {
        this.kind = kind;
        this.argument = argument;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
        return FindMePolicyPickerKt$FindMeRestoreCard$optIn$2$1$1.loadBackgroundOptIn$lambda$15$lambda$14((OptInTarget) this.argument);
            case 1:
        return FindMePingOverlayKt.FindMePingOverlay$lambda$17((LocationViewRequest) this.argument);
            case 2:
        return FindMeSessionMgr.expireTimers$lambda$0((LinkedHashMap) this.argument);
            case 3:
        return LocationConsent.scopeKey$lambda$3((AuthSession) this.argument);
            default:
        return MapDistanceLabelKt.remember$lambda$5((Context) this.argument);
        }
    }
}
