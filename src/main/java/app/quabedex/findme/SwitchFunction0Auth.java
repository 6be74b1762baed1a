/*
 * No-argument Action holding one untyped target whose meaning depends on the kind. The target is a
 * LinkedHashMap for kind 0, an AuthSession for kind 1, and a Context for any other value.
 */
package app.quabedex.findme;

import android.content.Context;

import app.quabedex.services.AuthSession;

import java.util.LinkedHashMap;

import functions.Action;

public final class SwitchFunction0Auth implements Action {

    public final int kind;
    /**
     * Cast only in invoke, so a non-null target that does not match its kind throws a
     * ClassCastException then, not at construction.
     */
    public final Object target;

    public SwitchFunction0Auth(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return FindMeSessionMgr.failUnrestored((LinkedHashMap) this.target);
            case 1:
                return LocationConsent.consentForSession((AuthSession) this.target);
            default:
                return MapDistanceLabelKt.createLocationSource((Context) this.target);
        }
    }
}
