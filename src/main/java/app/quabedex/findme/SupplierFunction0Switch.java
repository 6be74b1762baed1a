/*
 * Captures one value and, on a no-argument invoke, passes it to one of five static functions
 * chosen by kind, cast to that function's parameter type.
 */
package app.quabedex.findme;

import android.content.Context;

import app.quabedex.services.AuthSession;

import java.util.LinkedHashMap;

public final class SupplierFunction0Switch implements l4.a_2 {
    public final int kind;
    public final Object value;

    public SupplierFunction0Switch(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        // The captured value is passed by reference, so kind 2 hands failUnrestoredPings the same
        // LinkedHashMap given at construction. Kinds 4 and above, or negative, read the value as a
        // Context.
        switch (this.kind) {
            case 0:
                return FindMePolicyPickerKt$FindMeRestoreCard$optIn$2$1$1.isReadyForOptIn((OptInTarget) this.value);
            case 1:
                return FindMePingOverlayKt.verifyAnomaly((LocationViewRequest) this.value);
            case 2:
                return FindMeSessionMgr.failUnrestoredPings((LinkedHashMap) this.value);
            case 3:
                return LocationConsent.loadConsents((AuthSession) this.value);
            default:
                return MapDistanceLabelKt.createDistanceFormatter((Context) this.value);
        }
    }
}
